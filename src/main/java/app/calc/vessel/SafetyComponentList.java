/*
 * Holds the SafetyComponent heat source entries of a plant and aggregates them into total volume,
 * summed and minimum unit counts, minimum volume per unit and whether an etWaermepumpe is present.
 * The option methods return a fresh value list and store flags: waiver, expert mode, pending flag
 * and expansion pot avoidance. The query methods read those flags back. calcHeatingLoss combines
 * the current heating system's consumer output with this group's default power. initialize keeps
 * unselected entries only at the end and always leaves one as the last entry.
 */
package app.calc.vessel;

import android.content.Context;

import app.heating.model.HeatSourceType;
import app.heating.model.PlantType;
import app.heating.sizing.GeneratorGroup;
import app.heating.sizing.HeatingSystemBase;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.regionmap.RegionResolver;
import app.util.MathHelper;
import app.util.callback.ResultSink;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.Node;

/**
 * <p>Group of the heat sources ({@link SafetyComponent}) of a plant.</p>
 */
public final class SafetyComponentList extends GeneratorGroup<SafetyComponent> {

   /**
    * Set by setFixed and read only through isFlagged, together with the waived-boiler condition.
    */
   private boolean pendingFlag = false;

   protected SafetyComponentList(Context context, Node node, PlantType type) {
      super(context, node, type);
   }

   private static final boolean isFeatureLocked() {
      return !RegionResolver.hasSecondaryFlag();
   }

   /**
    * Requires the waiver flag and a countSelected result of exactly 2.
    */
   private final boolean hasWaivedBoiler() {
      return this.singleProtection && this.countSelected() == 2;
   }

   /**
    * Each volume is rounded before it is added; etNoSelection entries add 0 because getVolume
    * returns 0 for them.
    */
   @Override
   public final double getPower(int decimals, boolean bypass) {
      double total = 0.0D;

      SafetyComponent component;
      for(Iterator iterator = this.elements.iterator(); iterator.hasNext(); total += ValueHelpers.round(component.getVolume(), decimals)) {
         component = (SafetyComponent)iterator.next();
      }

      // evaluates to false for either value of bypass
      if((bypass ? false : bypass) && this.systemType == PlantType.ptHeizungsanlage && NodeFactory.getInstance().peekHeating() != null) {
         ConsumptionList system = NodeFactory.getInstance().peekHeating().getSystem();
         if(system != null) {
            total += ValueHelpers.round(system.getHeatFlow(), decimals);
         }
      }

      return total;
   }

   /**
    * The two minima are taken independently, so they can come from different entries. Example:
    * (volume 60, count 2) and (volume 45, count 3) give per-unit 30 and 15, so minimumOutput gets
    * 15 and the returned count is 2. With no selected entries, 0 and 0.0 are reported.
    * MathHelper.divideSafe handles the count division.
    */
   final int computeMinimum(AtomicBoolean hasHeatPump, ResultSink minimumOutput) {
      double minVolume = 0.0D;
      boolean foundHeatPump = false;
      int minCount = 0;
      boolean isFirst = true;

      SafetyComponent component;
      for(Iterator iterator = this.elements.iterator(); iterator.hasNext(); foundHeatPump = foundHeatPump || component.getType() == HeatSourceType.etWaermepumpe) {
         component = (SafetyComponent)iterator.next();
         if(component.getType() != HeatSourceType.etNoSelection) {
            int unitCount = component.getCount();
            double unitMinimum = MathHelper.divideSafe(component.getVolume(), (double)unitCount);
            if(isFirst) {
               minVolume = unitMinimum;
               minCount = unitCount;
               isFirst = false;
            } else {
               minCount = Math.min(minCount, unitCount);
               minVolume = Math.min(minVolume, unitMinimum);
            }
         }
      }

      minimumOutput.accept(minVolume);
      hasHeatPump.set(foundHeatPump);
      return minCount;
   }

   @Override
   public final InputField getMainOption(boolean currentValue) {
      return ValueHelpers.newValueList();
   }

   @Override
   protected SafetyComponent createElement(Context context, Node parentNode, PlantType type) {
      return new SafetyComponent(context, parentNode, type);
   }

   @Override
   protected final void initialize(Context context) {
      // drop unselected entries except the last one
      for(int i = 0; i < this.elements.size() - 1; ) {
         if(this.elements.get(i).getType() == HeatSourceType.etNoSelection) {
            this.elements.remove(i);
         } else {
            ++i;
         }
      }

      // createElement never returns null here, so the append needs no check.
      if(this.elements.size() == 0 || this.elements.get(this.elements.size() - 1).getType() != HeatSourceType.etNoSelection) {
         this.elements.add(this.createElement(context, (Node)null, this.systemType));
      }

   }

   /**
    * Stores the waiver read by isWaived, which also decides whether calcHeatingLoss adds this
    * group's default power.
    */
   @Override
   public final InputField getFlowOption(boolean currentWaiverState) {
      InputField result = ValueHelpers.newValueList();
      this.singleProtection = currentWaiverState;
      return result;
   }

   /**
    * Example: consumer default output 50 and own default power 30, not waived, give 80 times the
    * supply density fraction; when waived only 50 is used. The result is 0 unless a heating system
    * with temperatures and consumers exists.
    */
   final double calcHeatingLoss() {
      double value = 0.0D;
      if(this.systemType == PlantType.ptHeizungsanlage) {
         HeatingSystemBase circuit = NodeFactory.getInstance().peekHeating();
         if(circuit != null) {
            GlycolSystem temps = (GlycolSystem)circuit.getTemperatures();
            ConsumptionList others = (ConsumptionList)circuit.getSystem();
            if(temps != null && others != null) {
               double refVolume = 100.0D;
               double designFlow = temps.getDesignFlow() / refVolume;
               double suppTemp = 70.0D;
               double supplyDensity = GlycolSystem.getDensityFraction(temps.getSupplyValue(), suppTemp, designFlow);
               double othersLoad = others.getDefaultOutput();
               if(!this.isWaived()) {
                  othersLoad += this.getDefaultPower();
               }

               value = othersLoad * supplyDensity;
            }
         }
      }

      return value;
   }

   public final InputField setFixed(boolean currentFixed) {
      InputField result = ValueHelpers.newValueList();
      this.pendingFlag = currentFixed;
      return result;
   }

   /**
    * Stores the value isFixed reports.
    */
   public final InputField getReturnOption(boolean currentValue) {
      InputField result = ValueHelpers.newValueList();
      if(this.expertMode != currentValue) {
         this.expertMode = currentValue;
      }

      return result;
   }

   /**
    * SafetyComponent.handleVesselWaiver records the user's choice here; isVesselOptional reads it
    * back.
    */
   @Override
   public final InputField getStorageOption(boolean currentOptional) {
      InputField result = ValueHelpers.newValueList();
      this.avoidExpansionPot = currentOptional;
      return result;
   }

   /**
    * Unselected entries add 0, since getCount returns 0 for etNoSelection.
    */
   public final int sumItemValues() {
      int total = 0;

      SafetyComponent component;
      for(Iterator iterator = this.elements.iterator(); iterator.hasNext(); total += component.getCount()) {
         component = (SafetyComponent)iterator.next();
      }

      return total;
   }

   public final boolean isWaived() {
      return this.singleProtection;
   }

   public final boolean isFixed() {
      return this.expertMode;
   }

   public final boolean isFlagged() {
      return this.hasWaivedBoiler() && this.pendingFlag;
   }

   /**
    * The stored choice matters only while the secondary flag is absent; otherwise the vessel
    * always counts as optional.
    */
   public final boolean isVesselOptional() {
      return isFeatureLocked() ? this.avoidExpansionPot : true;
   }
}
