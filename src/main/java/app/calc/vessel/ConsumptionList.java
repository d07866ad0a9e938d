/*
 * Collects the HeatingSystem consumer entries of a plant and turns them into group totals:
 * required power, either rounded per consumer or density-weighted, plus utilisation and output
 * value. It also holds a group-level storage volume and other content, which are entered through
 * range-validated input fields. getOutput adds the heat flow, the other content and the
 * per-consumer load. calcScaleFactor reuses that sum, adding the generator's default power unless
 * the generator is waived, to pick a scale factor. initialize keeps unselected entries only at the
 * end and appends a fresh consumer when the list is empty or its last entry is selected.
 */
package app.calc.vessel;

import android.content.Context;

import app.heating.model.PlantType;
import app.heating.model.RadiatorType;
import app.heating.sizing.ConsumerGroup;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * <p>Group of the consumers ({@link HeatingSystem}) of a plant.</p>
 *
 * @see HeatingSystem
 */
public final class ConsumptionList
      extends ConsumerGroup<HeatingSystem, GlycolSystem, SafetyComponentList> {

   protected ConsumptionList(Context context, Node node, PlantType type, GlycolSystem temps,
         SafetyComponentList anchor) {
      super(context, node, type, temps, anchor);
   }

   /**
    * Adds heat flow, rate and the consumers' load, rounding each term with the same decimals;
    * bypass drops the heat flow term, and include adds the generator's default power unrounded.
    * Example with whole values: heat flow 10, rate 2 and consumers of 5 and 3 give 20, or 10 with
    * bypass.
    */
   private final double sumLoss(int decimals, boolean bypass, boolean include) {
      double total = 0.0D;
      double hv;
      if (bypass) {
         hv = 0.0D;
      } else {
         hv = this.getHeatFlow();
      }

      double ht = total + ValueHelpers.round(hv, decimals) + ValueHelpers.round(this.getRate(), decimals)
            + this.getLoadFactor(decimals);
      if (include)
         ht += this.generator.getDefaultPower();

      return ht;
   }

   /**
    * Example: station 400 and a temperatures minimum of 90 give factor 0.5, and 400 * 0.5 / 100 =
    * 2 is below 3, so the factor becomes 300 / 400 = 0.75. A station of 0 keeps 0.5 or 1.0, since
    * the replacement would divide by zero.
    */
   private final double calcScaleFactor() {
      double station = this.generator.isWaived() ? this.sumLoss(-1, false, false)
            : this.sumLoss(-1, false, true);
      double factor = this.temperatures.getMinValue() > 100.0D ? 1.0D : 0.5D;
      double kv = station * factor / 100.0D;
      // The replacement makes station * factor / 100 come out at exactly 3.
      if (kv < 3.0D && station > 0.0D) {
         factor = 300.0D / station;
      }

      return factor;
   }

   /**
    * Multiplies each consumer's required power by a density fraction of its flow temperature
    * (forward) or return temperature against refTemp and flow, then sums the products; an empty
    * list yields 0.
    */
   public final double sumWeighted(double flow, double refTemp, boolean forward) {
      double weighted = 0.0D;

      HeatingSystem consumer;
      // The update clause runs after the body has assigned consumer, so each consumer is added
      // once and never read before assignment.
      for (Iterator iterator = this.consumers.iterator(); iterator.hasNext(); weighted += consumer.getRequiredPower()
            * GlycolSystem.getDensityFraction(forward ? consumer.getFlowTemperature() : consumer.getReturnTemperature(),
                  refTemp, flow)) {
         consumer = (HeatingSystem) iterator.next();
      }

      return weighted;
   }

   /**
    * Never includes the generator's default power; only calcScaleFactor asks for it.
    */
   @Override
   public final double getOutput(int decimals, boolean bypass) {
      return this.sumLoss(decimals, bypass, false);
   }

   /**
    * The validated value is stored as the storage volume, but getHeatFlow only passes it on while
    * the heat flag is set.
    */
   @Override
   public final InputField createVolume(Context context, double rawInput) {
      InputField inputField = ValueHelpers.validateRange(context, this.flowMin, this.flowMax,
            rawInput, 0, R.string.id_1520, R.string.id_615);
      double value = inputField.getNumberHolder().getValue();
      if (!ValueHelpers.isEqual(this.storageVolume, value)) {
         this.storageVolume = value;
      }

      return inputField;
   }

   /**
    * Stores the flag that isCompact reads back and always returns null, so callers get no field to
    * display.
    */
   public InputField setCompact(boolean currentlyLocked) {
      if (this.expertMode != currentlyLocked) {
         this.expertMode = currentlyLocked;
      }

      return null;
   }

   @Override
   protected final HeatingSystem createConsumer(Context context, Node node, PlantType type) {
      return new HeatingSystem(context, node, type);
   }

   /**
    * i advances only when nothing was removed, so the element that shifts into slot i is also
    * checked; the size - 1 bound spares the last entry.
    */
   @Override
   protected final void initialize(Context context) {
      // drop unselected entries except the last one
      for (int i = 0; i < this.consumers.size() - 1; ) {
         RadiatorType last = this.consumers.get(i).getType();
         if (last == RadiatorType.vtNoSelection) {
            this.consumers.remove(i);
         } else {
            ++i;
         }
      }

      // Appends when the list is empty or its last entry is selected; a null consumer is skipped.
      if (this.consumers.size() == 0
            || this.consumers.get(this.consumers.size() - 1).getType() != RadiatorType.vtNoSelection) {
         HeatingSystem consumer = this.createConsumer(context, null, this.systemType);
         if (consumer != null) {
            this.consumers.add(consumer);
         }
      }

   }

   /**
    * Each required power is rounded before it is added, so the result can differ from rounding the
    * total once.
    */
   @Override
   public double getLoadFactor(int decimals) {
      double load = 0.0D;

      HeatingSystem consumer;
      for (Iterator iterator = this.consumers.iterator(); iterator.hasNext(); load += ValueHelpers
            .round(consumer.getRequiredPower(), decimals)) {
         consumer = (HeatingSystem) iterator.next();
      }

      return load;
   }

   /**
    * The stored value is what getRate returns, and sumLoss adds it in.
    */
   @Override
   public final InputField createContent(Context context, double rawInput) {
      InputField inputField = ValueHelpers.validateRange(context, this.flowMin, this.flowMax,
            rawInput, 0, R.string.id_1549, R.string.id_615);
      double value = inputField.getNumberHolder().getValue();
      if (!ValueHelpers.isEqual(this.otherContent, value)) {
         this.otherContent = value;
      }

      return inputField;
   }

   /**
    * Decides whether getHeatFlow returns the storage volume or 0.
    */
   public final InputField setHeatFlag(boolean addWater) {
      if (this.enabled != addWater) {
         this.enabled = addWater;
      }

      return null;
   }

   /**
    * Sums the utilisation of every consumer; 0 for an empty list.
    */
   protected final double sumCapacity() {
      double capacity = 0.0D;

      HeatingSystem consumer;
      for (Iterator iterator = this.consumers.iterator(); iterator.hasNext(); capacity += consumer.getUtilisation()) {
         consumer = (HeatingSystem) iterator.next();
      }

      return capacity;
   }

   /**
    * Totals the output value of every consumer; 0 for an empty list.
    */
   public final int countItems() {
      int amount = 0;

      HeatingSystem consumer;
      for (Iterator iterator = this.consumers.iterator(); iterator.hasNext(); amount += consumer.getOutputValue()) {
         consumer = (HeatingSystem) iterator.next();
      }

      return amount;
   }

   /**
    * The storage volume stays stored while the flag is off and counts again once the flag is set.
    */
   public double getHeatFlow() {
      return this.isHeatEnabled() ? this.storageVolume : 0.0D;
   }

   public double getRate() {
      return this.otherContent;
   }

   /**
    * Recomputed on each call from the current totals; nothing is cached.
    */
   public final double getScale() {
      return this.calcScaleFactor();
   }

   public final boolean isCompact() {
      return this.expertMode;
   }

   public final boolean isHeatEnabled() {
      return this.enabled;
   }
}
