/*
 * Models one heat source entry: its type, unit count, volume and primary temperature. The volume
 * is computed from the type and a count-based power band unless the entry is locked to a user
 * value. The create methods validate input into InputField results and update fields. Type and
 * power changes reach back through NodeFactory's current heating system, either to re-run the
 * generator list's initialize or to record the vessel choice. An entry of type etNoSelection
 * reports zero count, volume and primary temperature and reports itself unlocked, whatever is
 * stored.
 */
package app.calc.vessel;

import android.content.Context;

import app.heating.model.HeatSourceType;
import app.heating.model.PlantType;
import app.heating.sizing.GeneratorElement;
import app.heating.sizing.HeatingSystemBase;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.regionmap.RegionResolver;
import app.util.ArrayUtils2;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/**
 * <p>A single heat source entry of a plant.</p>
 *
 * @see GeneratorElement
 * @see SafetyComponentList
 */
public final class SafetyComponent extends GeneratorElement {

   protected SafetyComponent(Context context, Node node, PlantType type) {
      super(context, node, type);
   }

   /**
    * Supplies the primary temperature set when an entry switches into one of the types
    * isHeatSourceType accepts; null falls back to fromIndex(0), and types not listed get 0.
    */
   private static final double lookupTemperatureLimit(HeatSourceType type) {
      HeatSourceType value = type == null ? HeatSourceType.fromIndex(0) : type;

      switch (value) {
         case etWaermeuebertrager:
            return 180.0D;
         case etBhkw:
         case etWaermepumpe:
            return 100.0D;
         default:
            return 0.0D;
      }
   }

   /**
    * Bands have inclusive upper bounds through isAtMost: up to 60, 150, 350, 1500, then above.
    * Example: etGusskesselGeblaesebrenner at 120 falls in band 1, factor 1.5, giving 180;
    * etBrennwertKesselGasWandhaengend at 200 gives 200 * 0.15 = 30.
    */
   private static final double computeFactor(HeatSourceType type, double input) {
      // Classify power level
      int powerRange;
      if (ValueHelpers.isAtMost(input, 60.0D)) {
         powerRange = 0;
      } else if (ValueHelpers.isAtMost(input, 150.0D)) {
         powerRange = 1;
      } else if (ValueHelpers.isAtMost(input, 350.0D)) {
         powerRange = 2;
      } else if (ValueHelpers.isAtMost(input, 1500.0D)) {
         powerRange = 3;
      } else {
         powerRange = 4;
      }

      double factor;

      // For the banded types the top band uses 2.0, the same as the default for unlisted types.
      switch (type) {
         case etGusskesselAtmBrenner:
            switch (powerRange) {
               case 0:
               case 1:
                  factor = 1.0;
                  break;
               case 2:
               case 3:
                  factor = 1.1;
                  break;
               default:
                  factor = 2.0;
            }
            break;

         case etGusskesselGeblaesebrenner:
            switch (powerRange) {
               case 0:
                  factor = 1.8;
                  break;
               case 1:
                  factor = 1.5;
                  break;
               case 2:
               case 3:
                  factor = 1.4;
                  break;
               default:
                  factor = 2.0;
            }
            break;

         case etStahlkesselGeblaesebrenner:
            switch (powerRange) {
               case 0:
                  factor = 3.3;
                  break;
               case 1:
                  factor = 2.7;
                  break;
               case 2:
               case 3:
                  factor = 1.8;
                  break;
               default:
                  factor = 2.0;
            }
            break;

         case etBrennwertKesselGasWandhaengend:
            factor = 0.15;
            break;

         case etWaermeuebertrager:
         case etBhkw:
         case etWaermepumpe:
            factor = 0.6;
            break;

         default:
            factor = 2.0;
            break;
      }

      return input * factor;
   }

   /**
    * Checks only when RegionResolver.hasSecondaryFlag is false and the plant is ptHeizungsanlage
    * with a current heating system. Other plant types get a static head of 0 and no check. Returns
    * the possibly updated pending flag.
    */
   private final boolean applyPressureCheck(Context context, int power, boolean flagPending, InputField targetField) {
      if (!RegionResolver.hasSecondaryFlag()) {
         boolean checkPerformed = true;
         boolean vesselOptional = false;
         double staticHead;

         switch (this.systemType) {
            case ptHeizungsanlage:
               if (NodeFactory.getInstance().peekHeating() != null) {
                  vesselOptional = NodeFactory.getInstance().peekHeating().getGenerator().isVesselOptional();
                  staticHead = NodeFactory.getInstance().peekHeating().getPressures().getLowerLimit();
                  break;
               }
               // without a heating system: handled like any other plant type
            default:
               staticHead = 0.0D;
               checkPerformed = false;
               break;
         }

         // Power must exceed 300; an entry with a positive primary temperature and an
         // isHeatSourceType type must also pass exceedsThreshold. Example: a primary temperature
         // of 120 with a static head of 0 beats 109.23, so the waiver is handled.
         if (checkPerformed && (this.isHeatExchanger() && this.getPrimaryTemp() > 0.0D
               ? power > 300 && exceedsThreshold(this.getPrimaryTemp(), staticHead)
               : power > 300)) {
            flagPending = this.handleVesselWaiver(context, targetField, vesselOptional, flagPending);
         }
      }

      return flagPending;
   }

   /**
    * Acts only with a target field and while the vessel is not already optional. On a first pass
    * it shows the prompt and records false through getStorageOption. With a pending flag it
    * records true and clears the flag.
    */
   private final boolean handleVesselWaiver(Context context, InputField targetField, boolean vesselOptional, boolean flagPending) {
      if (targetField != null && !vesselOptional) {
         if (!flagPending) {
            targetField.setResourceText(context, R.string.id_1256, "Nach DIN EN12828 haben Sie die Möglichkeit auf einen Entspannungstopf zu verzichten. Bedingung dafür ist aber der Einbau eines zusätzlichen'+' STB und eines zusätzlichen (direkte Beheizung) Maximaldruckbegrenzers. Bei indirekter Beheizung wird der zusätzliche STB durch einen Maximaldruckbegrenzer ergänzt. Wollen Sie auf einen Entspannungstopf verzichten?");
            if (this.systemType == PlantType.ptHeizungsanlage
                  && NodeFactory.getInstance().peekHeating() != null) {
               NodeFactory.getInstance().peekHeating().getGenerator().getStorageOption(false);
            }
         } else {
            if (this.systemType == PlantType.ptHeizungsanlage
                  && NodeFactory.getInstance().peekHeating() != null) {
               NodeFactory.getInstance().peekHeating().getGenerator().getStorageOption(true);
            }
            flagPending = false;
         }
      }

      return flagPending;
   }

   /**
    * True when ArrayUtils2.containsAny finds the type among etBhkw, etWaermepumpe and
    * etWaermeuebertrager.
    */
   private static final boolean isHeatSourceType(HeatSourceType type) {
      return ArrayUtils2.containsAny(type, HeatSourceType.etBhkw, new HeatSourceType[]{HeatSourceType.etWaermepumpe, HeatSourceType.etWaermeuebertrager});
   }

   /**
    * Evaluates the cubic in nested form; at value 0 the bound is 109.23, and at value 10 it is
    * ((0.347 - 0.9823) * 10 + 13.817) * 10 + 109.23 = 183.87.
    */
   private static final boolean exceedsThreshold(double limit, double value) {
      // compares limit against a cubic polynomial in value
      return limit > ((0.0347D * value - 0.9823D) * value + 13.817D) * value + 109.23D;
   }

   /**
    * The unit count is the power input for the band lookup, so the volume follows the count while
    * unlocked.
    */
   private final double computeBaseLoss() {
      return computeFactor(this.type, this.count);
   }

   /**
    * Storing a value different from the current volume also locks the entry, so getVolume returns
    * it from then on instead of the computed value.
    */
   @Override
   public final InputField createContent(Context context, double rawInput) {
      InputField inputField = ValueHelpers.validateRange(context, this.flowMin, this.flowMax, rawInput, 0, R.string.id_1449, R.string.id_615);
      double value = inputField.getNumberHolder().getValue();
      if(!ValueHelpers.isEqual(this.getVolume(), value)) {
         this.volume = value;
         if(!this.isLocked()) {
            this.locked = true;
         }
      }

      return inputField;
   }

   /**
    * The pressure check sees the validated value before count is updated, and its returned flag is
    * not kept here.
    */
   @Override
   public final InputField createPower(Context context, int rawInput, boolean flagPending) {
      InputField inputField = ValueHelpers.validateRange(context, this.qspMin, this.qspMax, rawInput, 0, R.string.id_607, R.string.id_2304);
      int dispHour = inputField.getNumberHolder().getIntValue();
      this.applyPressureCheck(context, dispHour, flagPending, inputField);
      if(this.count != dispHour) {
         this.count = dispHour;
      }

      return inputField;
   }

   /**
    * A null type becomes fromIndex(0). Entering one of the three isHeatSourceType types from
    * another type seeds the primary temperature. Outside initialization in a ptHeizungsanlage
    * plant, the heating system's generator list is reinitialized, which assumes that generator is
    * a SafetyComponentList.
    */
   @Override
   public final InputField createType(Context context, HeatSourceType rawInput) {
      InputField result = ValueHelpers.newValueList();
      HeatSourceType newType = rawInput;
      if(rawInput == null) {
         newType = HeatSourceType.fromIndex(0);
      }

      HeatSourceType oldType = this.type;
      if(oldType != newType) {
         this.type = newType;
         newType = this.getType();
         if(!isHeatSourceType(oldType) && isHeatSourceType(newType)) {
            this.createPrimaryTemp(context, lookupTemperatureLimit(newType));
         }

         if(!this.initializing && this.systemType == PlantType.ptHeizungsanlage) {
            HeatingSystemBase circuit = NodeFactory.getInstance().peekHeating();
            if(circuit != null) {
               ((SafetyComponentList)circuit.getGenerator()).initialize(context);
            }
         }
      }

      return result;
   }

   /**
    * Locking an unlocked entry first freezes the currently computed volume, so the value does not
    * jump; unlocking keeps the stored volume but getVolume computes again.
    */
   public final InputField setLocked(boolean currentlyLocked) {
      InputField result = ValueHelpers.newValueList();
      if(!this.isLocked() && currentlyLocked) {
         this.volume = this.getVolume();
      }

      this.locked = currentlyLocked;
      return result;
   }

   /**
    * For other types it returns only an explanatory text and leaves primaryTemp unchanged.
    */
   @Override
   public final InputField createPrimaryTemp(Context context, double rawInput) {
      InputField result = ValueHelpers.newValueList();
      if(!this.isHeatExchanger()) {
         result.setFormattedText(context, R.string.id_1178, "Die Primärtemperatur wird nur für Wärmeübertrager und BHKW''s benötigt.");
      } else {
         result = ValueHelpers.validateRange(context, this.primaryTempMin, this.primaryTempMax, rawInput, 0, R.string.id_1353, R.string.id_743);
         double value = result.getNumberHolder().getValue();
         if(!ValueHelpers.isEqual(this.primaryTemp, value)) {
            this.primaryTemp = value;
         }
      }

      return result;
   }

   @Override
   public final HeatSourceType getType() {
      HeatSourceType result = this.type;
      return result == null ? HeatSourceType.fromIndex(0) : result;
   }

   /**
    * Multiplies the volume by a density fraction of the supply value against 70, with the design
    * flow divided by 100; 0 unless the plant is ptHeizungsanlage with a heating system and
    * temperatures.
    */
   final double calcHeatLoss() {
      double result = 0.0D;
      if(this.systemType == PlantType.ptHeizungsanlage) {
         HeatingSystemBase circuit = NodeFactory.getInstance().peekHeating();
         if(circuit != null) {
            GlycolSystem calc = (GlycolSystem)circuit.getTemperatures();
            if(calc != null) {
               double refVolume = 100.0D;
               double designFlow = calc.getDesignFlow() / refVolume;
               double suppTemp = 70.0D;
               double supplyDensity = GlycolSystem.getDensityFraction(calc.getSupplyValue(), suppTemp, designFlow);
               result = this.getVolume() * supplyDensity;
            }
         }
      }

      return result;
   }

   /**
    * Locked entries return the stored value; unlocked entries return the value computed from type
    * and count.
    */
   public final double getVolume() {
      double result = 0.0D;
      if(this.type != HeatSourceType.etNoSelection) {
         result = this.isLocked()?this.volume:this.computeBaseLoss();
      }

      return result;
   }

   public final int getCount() {
      int result = 0;
      if(this.type != HeatSourceType.etNoSelection) {
         result = this.count;
      }

      return result;
   }

   public final double getPrimaryTemp() {
      double result = 0.0D;
      if(this.type != HeatSourceType.etNoSelection) {
         if(this.isHeatExchanger()) {
            result = this.primaryTemp;
         } else {
            result = 0.0D;
         }
      }

      return result;
   }

   public final boolean isLocked() {
      boolean result = false;
      if(this.type != HeatSourceType.etNoSelection) {
         result = this.locked;
      }

      return result;
   }

   protected final boolean isHeatExchanger() {
      return isHeatSourceType(this.getType());
   }

   /**
    * Of the three types isHeatSourceType accepts, etBhkw and etWaermepumpe are excluded, leaving
    * only etWaermeuebertrager.
    */
   public final boolean needsBoilerCheck() {
      return this.isHeatExchanger() && !ArrayUtils2.containsAny(this.getType(), HeatSourceType.etBhkw, new HeatSourceType[]{HeatSourceType.etWaermepumpe});
   }
}
