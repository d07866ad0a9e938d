/*
 * Chooses control options for a circuit's water meter from the station picked in the source sizer,
 * and derives the WaterMeterType to report. lookupMeter collects candidate names from the
 * station's order form, taken from the selected result's extras when flowOnly and otherwise from
 * the main components. It resolves the first name matching a sensor label case-insensitively and
 * asks ArticleDatabase for control options. The answer is cached in toggleState until reset clears
 * initialized. getMeterKind combines fill-control state, that cached answer and warningState.
 */
package app.calc.vessel;

import android.content.Context;

import app.data.articles.ArticleDatabase;
import app.dose.CartLine;
import app.dose.Entry;
import app.dose.Label;
import app.dose.LabelledValue;
import app.dose.OrderForm;
import app.dose.Profile;
import app.dose.ToggleState;
import app.dose.UnitSpec;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantType;
import app.heating.model.RegionCode;
import app.heating.model.SafetyType;
import app.heating.model.WaterMeterType;
import app.heating.sizing.HeatingCircuit;
import app.heating.sizing.SizingBase.SizingCache;
import app.util.StringUtils;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Extends {@link HeatingCircuit} with the selection of the water meter variant, based on the
 * station chosen for the circuit.</p>
 *
 * @see HeatingCircuit
 */
public final class MeterSelection extends HeatingCircuit {

   /**
    * The lookup runs at construction only when Logger.enabled; otherwise it first runs on demand
    * through hasMeterResult.
    */
   MeterSelection(Context context, VesselSizer source, boolean hydronic, boolean solar,
         PlantType profile, RegionCode region, SizingCache cache) {
      super(context, source, hydronic, solar, profile, region, cache);
      if (Logger.enabled)
         lookupMeter(context);
   }

   private final ToggleState lookupMeter(Context context) {
      // Once initialized is set, even a lookup that found nothing keeps returning its cached null
      // until reset.
      if (!this.initialized) {
         this.initialized = true;
         final boolean isTwoStation = this.isTwoStationMode();
         final List<String> candidates = new ArrayList<String>();
         String matchedType;
         // Candidate order matters, because findFirstMatch takes the first name that resolves:
         // primary description, info label, extra name, header unit, then the entry's label.
         // Without extras only the primary description is tried.
         if (this.flowOnly) {
            Entry entry = this.source.getSelectedResult();
            addIfNotBlank(candidates, CartLine.descriptionOf(Entry.primaryOf(entry)));
            OrderForm orderForm = Entry.extrasOf(entry);
            if (orderForm != null) {
               LabelledValue waterMeterOption = orderForm.getInfo();
               if (waterMeterOption != null)
                  addIfNotBlank(candidates, waterMeterOption.getLabel());
               Profile typeOption = orderForm.getExtra();
               if (typeOption != null)
                  addIfNotBlank(candidates, typeOption.getName());
               UnitSpec secStationOption = orderForm.getHeader();
               if (secStationOption != null)
                  addIfNotBlank(candidates, secStationOption.getUnit());
               matchedType = entry.getLabel();
               addIfNotBlank(candidates, matchedType);
            }
         } else {
            // Here the order form is used without a null check, and there is no primary
            // description or entry label to try.
            OrderForm orderForm = this.source.getMainComponents();
            LabelledValue waterMeterOption = orderForm.getInfo();
            if (waterMeterOption != null)
               addIfNotBlank(candidates, waterMeterOption.getLabel());
            Profile typeOption = orderForm.getExtra();
            if (typeOption != null)
               addIfNotBlank(candidates, typeOption.getName());
            UnitSpec secStationOption = orderForm.getHeader();
            if (secStationOption != null)
               addIfNotBlank(candidates, secStationOption.getUnit());
         }

         matchedType = this.findFirstMatch(candidates);
         candidates.clear();
         // No match leaves toggleState null, which hasMeterResult treats as no meter result.
         this.toggleState = StringUtils.isEmpty(matchedType) ? null
               : ArticleDatabase.getInstance(context).findControlOptions(this.circuit, matchedType, isTwoStation);
      }

      return this.toggleState;
   }

   /**
    * Returns the sensor's own spelling rather than the input, so "abc" matching a label "ABC"
    * yields "ABC"; no match gives null.
    */
   private final String findCanonical(String name) {
      String matchedType = null;

      for (Label type : this.sensors) {
         String candidate = type.getText();
         if (candidate.equalsIgnoreCase(name)) {
            matchedType = candidate;
            break;
         }
      }

      return matchedType;
   }

   /**
    * The first name in list order that has a match wins, not the first sensor that matches.
    */
   private final String findFirstMatch(List<String> names) {
      String resolved = null;

      for (String name : names) {
         String candidate = this.findCanonical(name);
         if (candidate != null) {
            resolved = candidate;
            break;
         }
      }

      return resolved;
   }

   /**
    * Skips values that StringUtils.isNotEmpty rejects, so blank options never become candidates.
    */
   private static final void addIfNotBlank(List<String> target, String value) {
      if (StringUtils.isNotEmpty(value))
         target.add(value);
   }

   /**
    * True only when the lookup found options and they report enabled; may trigger the lookup
    * itself.
    */
   private final boolean hasMeterResult(Context context) {
      ToggleState state = this.lookupMeter(context);
      return state != null && state.isEnabled();
   }

   /**
    * True when the station's info type is nstFillcontrol; otherwise the answer depends on
    * Profile.isAbsent of the station's extra. With no station, both are taken as null.
    */
   private final boolean isFillControlled() {
      OrderForm station = this.getStation();
      LabelledValue kind = station == null ? null : station.getInfo();
      if (kind == null || kind.getType() != SafetyType.nstFillcontrol) {
         if (Profile.isAbsent(station == null ? null : station.getExtra()))
            return false;
      }

      return true;
   }

   /**
    * Can return null in flowOnly mode when the selected entry has no extras.
    */
   private final OrderForm getStation() {
      OrderForm result = null;
      if (this.flowOnly) {
         Entry entry = this.source.getSelectedResult();
         result = Entry.extrasOf(entry);
      } else {
         result = this.source.getMainComponents();
      }

      return result;
   }

   /**
    * A station counts as present only when its order form has a non-null detail.
    */
   private final boolean hasStation() {
      boolean hasStation = false;
      if (this.flowOnly) {
         Entry entry = this.source.getSelectedResult();
         OrderForm orderForm = Entry.extrasOf(entry);
         hasStation = orderForm != null && orderForm.getDetail() != null;
      } else {
         OrderForm orderForm = this.source.getMainComponents();
         hasStation = orderForm.getDetail() != null;
      }

      return hasStation;
   }

   /**
    * Two-station mode applies only when flowOnly and the connection mode is
    * maZweiVerbundeneStationen.
    */
   private final boolean isTwoStationMode() {
      boolean isTwoStation = false;
      if (this.flowOnly) {
         isTwoStation = this.source.getConnectionMode() == MultiStationMode.maZweiVerbundeneStationen;
      }

      return isTwoStation;
   }

   /**
    * Without fill control the result is wzNichtGewaehlt. With fill control and warningState
    * wzMitKontaktwasserzaehler, it stays that unless no enabled meter result exists, in which case
    * it becomes wzMit. Any other warningState is returned as is, except that hasMeter plus
    * fillControlled plus wzOhne gives wzNichtGewaehlt.
    */
   final WaterMeterType getMeterKind(Context context, boolean hasMeter) {
      WaterMeterType result = WaterMeterType.wzMitKontaktwasserzaehler;
      if (this.isFillControlled()) {
         if (this.warningState == WaterMeterType.wzMitKontaktwasserzaehler) {
            if (!this.hasMeterResult(context)) {
               result = WaterMeterType.wzMit;
            }
         } else if (hasMeter) {
            if (this.fillControlled && this.warningState == WaterMeterType.wzOhne) {
               result = WaterMeterType.wzNichtGewaehlt;
            } else {
               result = this.warningState;
            }
         } else {
            result = this.warningState;
         }
      } else {
         result = WaterMeterType.wzNichtGewaehlt;
      }

      return result;
   }

   /**
    * Reports reverse only while a station is present; otherwise false.
    */
   final boolean isMeterChecked() {
      boolean isMeterChecked = false;
      if (this.hasStation()) {
         isMeterChecked = this.reverse;
      }

      return isMeterChecked;
   }

   /**
    * Only clears the guard, so the next lookupMeter recomputes and overwrites toggleState.
    */
   final void reset() {
      this.initialized = false;
   }
}
