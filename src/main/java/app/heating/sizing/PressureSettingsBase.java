/*
 * Holds a plant's pressure settings: fixed bounds read from string resources, plus working values
 * that subclasses fill through abstract setters. The constructor first loads every bound, then
 * restores the manual-override flags from the XML node, then replays the stored pressures through
 * the setters, and finally restores the expert-mode flag. Subclasses decide how each setter stores
 * and checks its value, and what defaultPressure returns.
 */
package app.heating.sizing;

import android.content.Context;

import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public abstract class PressureSettingsBase extends ValueHelpers {

        protected double pressure = 0.0;
        protected double flowValue = 0.0;
        protected double pressureValue = 0.0;
        protected double targetLevel = 0.0;
        protected double lowerLimit = 0.0;
        protected double maxValue = 0.0;
        protected boolean maxChanged = false;
        protected boolean flowChanged = false;
        protected boolean pressureChanged = false;
        protected boolean targetChanged = false;
        protected boolean advancedMode = false;
        protected final PlantType plantType;

        /**
         * Abstract setters are called from the base constructor, so overrides run before subclass
         * field initializers and must not depend on subclass fields.
         */
        protected PressureSettingsBase(Context context, Node node, PlantType type) {
                // All thirteen bounds are assigned before any setter runs, so setters can compare
                // against them.
                this.pstMin = parseDouble(context, R.string.const_hz_druck_pst_min);
                this.pstMax = parseDouble(context, R.string.const_hz_druck_pst_max);
                this.pzMin = parseDouble(context, R.string.const_hz_druck_pz_min);
                this.pzMax = parseDouble(context, R.string.const_hz_druck_pz_max);
                this.poMin = parseDouble(context, R.string.const_hz_druck_po_min);
                this.poMax = parseDouble(context, R.string.const_hz_druck_po_max);
                this.psvMin = parseDouble(context, R.string.const_hz_druck_psv_min);
                this.psvSwkiMin = parseDouble(context, R.string.const_hz_druck_psv_swki_min);
                this.psvMax = parseDouble(context, R.string.const_hz_druck_psv_max);
                this.peMin = parseDouble(context, R.string.const_hz_druck_pe_min);
                this.peMax = parseDouble(context, R.string.const_hz_druck_pe_max);
                this.pnspMin = parseDouble(context, R.string.const_hz_druck_pnsp_min);
                this.pnspMax = parseDouble(context, R.string.const_hz_druck_pnsp_max);
                // advancedMode stays true while the stored values are applied and takes its stored
                // value only at the end. It defaults to false when the attribute is absent.
                this.advancedMode = true;
                // A null type falls back to ptHeizungsanlage.
                this.plantType = type != null ? type : PlantType.ptHeizungsanlage;
                // The four manual flags are restored before the setters below run, so a setter
                // that reads them sees the stored state. Each flag defaults to false when its
                // attribute is absent.
                this.maxChanged = readBoolean(node, "mindestbetriebManuell", false);
                this.flowChanged = readBoolean(node, "ansprechManuell", false);
                this.pressureChanged = readBoolean(node, "anlagenendManuell", false);
                this.targetChanged = readBoolean(node, "nachspeiseManuell", false);
                // setStatic, setInflow and setPzMax always receive the stored value, which is 0.0
                // when the attribute is absent.
                this.setStatic(context, readDouble(node, "statisch", 0.0));
                this.setInflow(context, readDouble(node, "zulauf", 0.0));
                this.setPzMax(context, readDouble(node, "mindestbetrieb", 0.0));
                double d4 = readDouble(node, "ansprech", 0.0);
                // A stored value is applied only when it is positive. An absent attribute reads
                // 0.0 and skips the setter.
                if (ValueHelpers.isGreater(d4, 0.0)) {
                        this.setPzMin(context, d4);
                }
                d4 = readDouble(node, "anlagenend", 0.0);
                if (ValueHelpers.isGreater(d4, 0.0)) {
                        this.setPstMin(context, d4);
                }
                d4 = readDouble(node, "nachspeise", 0.0);
                if (ValueHelpers.isGreater(d4, 0.0)) {
                        this.setPoMin(context, d4);
                } else {
                        this.setPoMin(context, this.defaultPressure());
                }
                this.advancedMode = readBoolean(node, "expertenmodus", false);
        }

        public abstract InputField setPstMin(Context context, double v);

        /**
         * Supplies the fallback for setPoMin. It is called during construction, so it must not
         * depend on subclass fields.
         */
        protected abstract double defaultPressure();

        public abstract InputField setPzMin(Context context, double v);

        public abstract InputField setPzMax(Context context, double v);

        public abstract InputField setPoMin(Context context, double v);

        public abstract InputField setStatic(Context context, double v);

        public abstract InputField setInflow(Context context, double v);

        /**
         * These bounds are read once from string resources in the constructor and stay fixed for
         * the object's life.
         */
        protected final double pstMin;
        protected final double pstMax;
        protected final double pzMin;
        protected final double pzMax;
        protected final double poMin;
        protected final double poMax;
        protected final double psvMin;
        protected final double psvSwkiMin;
        protected final double psvMax;
        protected final double peMin;
        protected final double peMax;
        protected final double pnspMin;
        protected final double pnspMax;
}
