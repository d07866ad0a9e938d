package app.heating.sizing;

import android.content.Context;

import app.calc.vessel.MeterSelection;
import app.dose.CartLine;
import app.dose.Compound;
import app.dose.Entry;
import app.dose.Label;
import app.dose.LabelledValue;
import app.dose.MeasuredItem;
import app.dose.OrderForm;
import app.dose.Profile;
import app.dose.QuantityUnit;
import app.dose.SeriesList;
import app.dose.Stage;
import app.dose.UnitSpec;
import app.heating.model.ComponentType;
import app.heating.model.DsgSource;
import app.heating.model.ExpansionVesselType;
import app.heating.model.FillType;
import app.heating.model.HeatingControl;
import app.heating.model.LevelType;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantConfig;
import app.heating.model.PlantType;
import app.heating.model.RegionCode;
import app.heating.model.SeparatorType;
import app.heating.model.TemperatureLimit;
import app.heating.model.Unwrappable;
import app.heating.model.WaterMeterType;
import app.plant.setup.ValueHelpers;
import app.util.ArrayUtils2;
import app.util2.Pair;
import app.util2.Triple;

import de.zentedor.reflex.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for a sizing result built from one PlantConfig. sameAs tells whether a new config would
 * give the same result, so the existing one can be kept.
 */
public abstract class SizingBase extends ValueHelpers {

    protected double pressureValue = 0.0;
    protected CartLine pressureCalc = null;
    protected final List<Entry> listA = new ArrayList<>();
    protected final List<Entry> listB = new ArrayList<>();
    protected DsgSource sizingMode = DsgSource.dsgEgal;
    protected LevelType magnetType = LevelType.ltMag;
    protected double volumeValue = 0.0;
    protected boolean flagR = false;
    protected int stageIndex = 0;
    protected int stageCount = 0;
    protected final OrderForm cacheHolder = new OrderForm();
    protected double sumV = 0.0;
    protected double sumW = 0.0;
    protected boolean activeFlag = true;
    protected QuantityUnit selection = null;
    protected MeterSelection pipeA = null;
    protected MeterSelection pipeB = null;

    /**
     * Copies the config's values. flagN and calculated always start false, whatever the config
     * holds.
     */
    protected SizingBase(PlantConfig sizingBase) {
        this.requirementsRef = sizingBase.config;
        this.plantTypeRef = sizingBase.boiler;
        this.minWh = sizingBase.minWh;
        this.maxWh = sizingBase.maxWh;
        this.minH = sizingBase.minH;
        this.maxH = sizingBase.maxH;
        this.minDm = sizingBase.minDm;
        this.standardWh = sizingBase.standardWh;
        this.extraWh = sizingBase.extraWh;
        this.intA = sizingBase.intA;
        this.intB = sizingBase.intB;
        this.pressureMin = sizingBase.pressureMin;
        this.waterMin = sizingBase.waterMin;
        this.waterMax = sizingBase.waterMax;
        this.magnetTypeRef = sizingBase.magnetTypeRef;
        this.kindRef = sizingBase.kindRef;
        this.flagH = sizingBase.flagH;
        this.flagN = false;
        this.flagF = sizingBase.flagF;
        this.valueZ = sizingBase.valueZ;
        this.valueM = sizingBase.valueM;
        this.valueA = sizingBase.valueA;
        this.valueB = sizingBase.valueB;
        this.valueI = sizingBase.valueI;
        this.plantTypeFixed = sizingBase.loader;
        this.valueY = sizingBase.valueY;
        this.valueD = sizingBase.valueD;
        this.flagW = sizingBase.flagW;
        this.voltageRef = sizingBase.voltageRef;
        this.flagHz = sizingBase.flagHz;
        this.flagJ = sizingBase.flagJ;
        this.flagI = sizingBase.flagI;
        this.valueC = sizingBase.valueC;
        this.flagK = sizingBase.flagK;
        this.typeRef = sizingBase.typeRef;
        this.countE = sizingBase.countE;
        this.countF = sizingBase.countF;
        this.valueL = sizingBase.valueL;
        this.flagM = sizingBase.flagM;
        this.flagS = sizingBase.flagS;
        this.flagT = sizingBase.flagT;
        this.flagU = sizingBase.flagU;
        this.mode = sizingBase.mode;
        this.calculated = false;
        double maxWh = this.maxWh;
        // Example: minWh 2, maxWh 9 and minH 3 give 2 * (9 - 3) / (9 + 1) = 1.2.
        this.ratio = this.minWh * (maxWh - this.minH) / (maxWh + 1.0);
        this.flagA0 = sizingBase.flagA0;
        this.flagB0 = sizingBase.flagB0;
        this.valueC0 = sizingBase.valueC0;
        this.flagN0 = sizingBase.flagN0;
    }

    /**
     * Builds a display name for the listed vessel types, most with a localized suffix. Any other
     * type returns name unchanged. type must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    protected static final String nameWithUnit(Context context, ExpansionVesselType type, String name) {
        switch (type) {
            case magReflexNWeiss:
                name = "Reflex N " + getStringById(context, R.string.id_2324);
                break;
            case magReflexSWeiss:
                name = "Reflex S " + getStringById(context, R.string.id_2324);
                break;
            case magRefixDTWeiss:
                name = "Refix DT " + getStringById(context, R.string.id_2324);
                break;
            case magRefixDDWeiss:
                name = "Refix DD " + getStringById(context, R.string.id_2324);
                break;
            case magReflexGLiegend:
                name = "Reflex G liegend";
                break;
            case magReflexNGWeiss:
                name = "Reflex NG " + getStringById(context, R.string.id_2324);
                break;
        }
        return name;
    }

    /**
     * Appends " liegend" or the localized suffix to name for the listed types, and leaves other
     * types unchanged. The same non-null rule applies as in nameWithUnit.
     */
    protected static final String labelWithUnit(Context context, ExpansionVesselType type, String name) {
        switch (type) {
            case magReflexGLiegend:
                name = name + " liegend";
                break;
            case magReflexNWeiss:
            case magReflexSWeiss:
            case magRefixDTWeiss:
            case magRefixDDWeiss:
            case magReflexNGWeiss:
                name = name + " " + getStringById(context, R.string.id_2324);
                break;
        }
        return name;
    }

    protected abstract void onInit(Context context);

    /**
     * Order: onInit first, then the optional options step, then labels, details and extended
     * options. All steps share one SizingCache, so values cached by an earlier step are reused by
     * later ones, within this build only.
     */
    protected final void buildFrom(Context context, PlantConfig config) {
        onInit(context);
        SizingCache cache = new SizingCache();
        // Options are built only for an enabled config whose plant type matches the listed types.
        // sizingMode is reset to dsgEgal just before.
        if (config.enabled && ArrayUtils2.contains(this.plantTypeRef, PlantType.ptHeizungsanlage, new PlantType[]{PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz})) {
            this.sizingMode = DsgSource.dsgEgal;
            this.buildOptions(context, config.optionsFlag, cache);
        }
        this.buildLabels(context, config.optionsFlag, cache);
        this.buildDetails(context, cache);
        this.buildOptionsExtended(context, config.extendedFlag, config.optionsFlag, cache);
    }

    protected abstract void buildDetails(Context context, SizingCache cache);

    protected abstract void buildOptions(Context context, boolean flag, SizingCache cache);

    protected abstract void buildOptionsExtended(Context context, boolean flag, boolean flag2,
            SizingCache cache);

    /**
     * Doubles mostly compare within 0.001. valueM, waterMin, waterMax and valueC0 are one-sided:
     * this value may be at most the config's. A valueL at or below zero ignores both valueL and
     * flagM. flagB0 is checked against whether a selection exists, not against the stored flagB0.
     * flagN and voltageRef are not compared.
     */
    public final boolean sameAs(PlantConfig config) {
        return requirementsRef == config.config && plantTypeRef == config.boiler
                && plantTypeFixed == config.loader
                && ValueHelpers.approxEqualWithin(minWh, config.minWh, 0.001)
                && ValueHelpers.approxEqualWithin(maxH, config.maxH, 0.001)
                && ValueHelpers.approxEqualWithin(pressureMin, config.pressureMin, 0.001)
                && intA == config.intA
                && intB == config.intB
                && ValueHelpers.approxEqualWithin(minH, config.minH, 0.001)
                && ValueHelpers.approxEqualWithin(valueY, config.valueY, 0.001)
                && ValueHelpers.approxEqualWithin(maxWh, config.maxWh, 0.001)
                && ValueHelpers.approxEqualWithin(minDm, config.minDm, 0.001)
                && ValueHelpers.approxEqualWithin(standardWh, config.standardWh, 0.001)
                && ValueHelpers.approxEqualWithin(valueD, config.valueD, 0.001)
                && ValueHelpers.approxEqualWithin(valueI, config.valueI, 0.001)
                && ValueHelpers.approxEqualWithin(valueB, config.valueB, 0.001)
                && ValueHelpers.approxEqualWithin(valueA, config.valueA, 0.001)
                && flagW == config.flagW
                && ValueHelpers.approxEqualWithin(extraWh, config.extraWh, 0.001)
                && ValueHelpers.approxEqualWithin(valueC, config.valueC, 0.001)
                && ValueHelpers.approxEqualWithin(valueZ, config.valueZ, 0.001)
                && flagHz == config.flagHz
                && flagJ == config.flagJ
                && flagI == config.flagI
                && countE == config.countE
                && countF == config.countF
                && typeRef == config.typeRef
                && flagK == config.flagK
                && flagS == config.flagS
                && flagT == config.flagT
                && flagU == config.flagU
                && mode == config.mode
                && ValueHelpers.isAtMost(valueM, config.valueM)
                && flagF == config.flagF
                && magnetTypeRef == config.magnetTypeRef
                && kindRef == config.kindRef
                && flagH == config.flagH
                && ValueHelpers.isAtMost(waterMin, config.waterMin)
                && ValueHelpers.isAtMost(waterMax, config.waterMax)
                && (ValueHelpers.isAtMost(valueL, 0.0)
                    || ValueHelpers.isAtMost(valueL, config.valueL) && flagM == config.flagM)
                && flagA0 == config.flagA0
                && ((this.selection != null) == config.flagB0)
                && ValueHelpers.isAtMost(valueC0, config.valueC0)
                && flagN0 == config.flagN0;
    }

    protected abstract void buildLabels(Context context, boolean flag, SizingCache cache);

    protected final RegionCode requirementsRef;
    protected final PlantType plantTypeRef;
    protected final double minWh, maxWh, minH, maxH, minDm, standardWh, extraWh;
    protected final int intA;
    protected final int intB;
    protected final double pressureMin;
    protected final double waterMin;
    protected final double waterMax;
    protected final TemperatureLimit magnetTypeRef;
    protected final FillType kindRef;
    protected final boolean flagH;
    protected boolean flagN;
    protected final boolean flagF;
    protected final double valueZ;
    private final double valueM;
    protected final double valueA;
    protected final double valueB;
    protected final double valueI;
    protected final ComponentType plantTypeFixed;
    protected final double valueY;
    protected final double valueD;
    protected final boolean flagW;
    protected MultiStationMode voltageRef;
    protected final boolean flagHz;
    protected final boolean flagJ;
    protected final boolean flagI;
    protected final double valueC;
    protected final boolean flagK;
    protected final HeatingControl typeRef;
    protected final int countE;
    protected final int countF;
    protected final double valueL;
    protected final boolean flagM;
    protected final boolean flagS;
    protected final boolean flagT;
    protected final boolean flagU;
    protected final SeparatorType mode;
    protected boolean calculated;
    protected final double ratio;
    protected final boolean flagA0;
    protected final boolean flagB0;
    protected final double valueC0;
    protected final boolean flagN0;

    /**
     * Per-build memo of intermediate results. The keyed caches are small lists searched linearly.
     * A lookup with a new key appends a fresh empty entry, so the lists only grow.
     */
    public static final class SizingCache {

        private List<Triple<? extends CachedValue<Profile>, WaterMeterType, Boolean>> boolEntries = null;
        private CachedValue<ArrayList<Stage>> itemCache = null;
        private CachedValue<ArrayList<Compound>> headCache = null;
        private CachedValue<CartLine> pumpCache = null;
        private CachedValue<UnitSpec> temperatureCache = null;
        private CachedValue<MeasuredItem> valueCache;
        private CachedValue<CartLine> flowCache = null;
        private CachedValue<List<Label>> listCache = null;
        private List<Pair<? extends CachedValue<LabelledValue>, Double>> pressureEntries = null;
        private List<Triple<? extends CachedValue<ArrayList<CartLine>>, ExpansionVesselType, Boolean>> typeBoolEntries = null;
        private List<Pair<? extends CachedValue<SeriesList>, ExpansionVesselType>> typeEntries = null;

        public final CachedValue<UnitSpec> temperatureCache() {
            if (this.temperatureCache == null) {
                this.temperatureCache = new ItemCopy<UnitSpec>();
            }

            return this.temperatureCache;
        }

        public final CachedValue<Profile> boolCache(WaterMeterType type, boolean flag) {
            if (this.boolEntries == null) {
                this.boolEntries = new ArrayList<Triple<? extends CachedValue<Profile>, WaterMeterType, Boolean>>(1);
            }

            Triple<? extends CachedValue<Profile>, WaterMeterType, Boolean> triple = null;
            Iterator<Triple<? extends CachedValue<Profile>, WaterMeterType, Boolean>> iterator;
            // The update step clears triple after each non-matching entry. triple is therefore
            // non-null after the loop only when a match caused the break, and an empty list also
            // leaves it null.
            for (iterator = this.boolEntries.iterator()
                    ; iterator.hasNext()
                    ; triple = null
            ) {
                triple = iterator.next();
                if (triple.second == type && ((Boolean) triple.third).booleanValue() == flag) {
                    break;
                }
            }
            if (triple == null) {
                triple = Triple.of(new ItemCopy<Profile>(), type, Boolean.valueOf(flag));
                this.boolEntries.add(triple);
            }

            return (CachedValue<Profile>) triple.first;
        }

        /**
         * Keys match with approxEqualWithin at a tolerance of 9.0, so nearby pressures share one
         * entry. The first stored key wins.
         */
        public final CachedValue<LabelledValue> pressureCache(double value) {
            if (this.pressureEntries == null) {
                this.pressureEntries = new ArrayList<Pair<? extends CachedValue<LabelledValue>, Double>>(1);
            }

            Pair<? extends CachedValue<LabelledValue>, Double> pair = null;
            Iterator<Pair<? extends CachedValue<LabelledValue>, Double>> iterator;
            for (iterator = this.pressureEntries.iterator()
                    ; iterator.hasNext()
                    ; pair = null
            ) {
                pair = iterator.next();
                if (ValueHelpers.approxEqualWithin(((Double) pair.second).doubleValue(), value, 9.0)) {
                    break;
                }
            }
            if (pair == null) {
                pair = Pair.of(new ItemCopy<LabelledValue>(), value);
                this.pressureEntries.add(pair);
            }

            return (CachedValue<LabelledValue>) pair.first;
        }

        /**
         * Uses IdentityCache, so get(true) hands out the same SeriesList instance as get(false).
         */
        public final CachedValue<SeriesList> typeCache(ExpansionVesselType type) {
            if (this.typeEntries == null) {
                this.typeEntries = new ArrayList<Pair<? extends CachedValue<SeriesList>, ExpansionVesselType>>(1);
            }

            Pair<? extends CachedValue<SeriesList>, ExpansionVesselType> pair = null;
            Iterator<Pair<? extends CachedValue<SeriesList>, ExpansionVesselType>> iterator;
            for (iterator = this.typeEntries.iterator()
                    ; iterator.hasNext()
                    ; pair = null
            ) {
                pair = iterator.next();
                if (pair.second == type) {
                    break;
                }
            }
            if (pair == null) {
                pair = Pair.of(new IdentityCache<SeriesList>(), type);
                this.typeEntries.add(pair);
            }

            return (CachedValue<SeriesList>) pair.first;
        }

        public final CachedValue<ArrayList<CartLine>> typeBoolCache(ExpansionVesselType type, boolean flag) {
            if (this.typeBoolEntries == null) {
                this.typeBoolEntries = new ArrayList<Triple<? extends CachedValue<ArrayList<CartLine>>, ExpansionVesselType, Boolean>>(1);
            }

            Triple<? extends CachedValue<ArrayList<CartLine>>, ExpansionVesselType, Boolean> triple = null;
            Iterator<Triple<? extends CachedValue<ArrayList<CartLine>>, ExpansionVesselType, Boolean>> iterator;
            for (iterator = this.typeBoolEntries.iterator()
                    ; iterator.hasNext()
                    ; triple = null
            ) {
                triple = iterator.next();
                if (triple.second == type && ((Boolean) triple.third).booleanValue() == flag) {
                    break;
                }
            }
            if (triple == null) {
                triple = Triple.of(new ListCopy<CartLine>(), type, Boolean.valueOf(flag));
                this.typeBoolEntries.add(triple);
            }

            return (CachedValue<ArrayList<CartLine>>) triple.first;
        }

        public final CachedValue<CartLine> pumpCache() {
            if (this.pumpCache == null) {
                this.pumpCache = new ItemCopy<CartLine>();
            }

            return this.pumpCache;
        }

        public final CachedValue<ArrayList<Stage>> itemCache() {
            if (this.itemCache == null) {
                this.itemCache = new ListCopy<Stage>();
            }

            return this.itemCache;
        }

        public final CachedValue<ArrayList<Compound>> headCache() {
            if (this.headCache == null) {
                this.headCache = new ListCopy<Compound>();
            }

            return this.headCache;
        }

        public final CachedValue<MeasuredItem> valueCache() {
            if (this.valueCache == null) {
                this.valueCache = new ItemCopy<MeasuredItem>();
            }

            return this.valueCache;
        }

        public final CachedValue<CartLine> flowCache() {
            if (this.flowCache == null) {
                this.flowCache = new ItemCopy<CartLine>();
            }

            return this.flowCache;
        }

        /**
         * Package-private and identity-based, so callers share the stored list.
         */
        final CachedValue<List<Label>> listCache() {
            if (this.listCache == null) {
                this.listCache = new IdentityCache<List<Label>>();
            }

            return this.listCache;
        }
    }

    /**
     * Holds one value. isSet tells whether set was ever called, which get cannot: set(null) makes
     * isSet true while get still returns null.
     */
    public abstract static class CachedValue<T> {

        private T value;
        private boolean set = false;

        CachedValue() {
        }

        abstract T copy(T item);

        /**
         * With flag true the stored value is passed through copy. With false the stored instance
         * itself is returned. A null value is returned as null in both modes.
         */
        public final T get(boolean flag) {
            T value = this.value;
            if (value != null) {
                if (flag) {
                    value = this.copy(value);
                }
            } else {
                value = null;
            }

            return value;
        }

        public final boolean isSet() {
            return this.set;
        }

        public final void set(T value) {
            this.value = value;
            this.set = true;
        }
    }

    /**
     * copy returns its argument, so both get modes share the instance.
     */
    private static final class IdentityCache<T> extends CachedValue<T> {

        IdentityCache() {
            super();
        }

        @Override
        final T copy(T item) {
            return item;
        }
    }

    /**
     * get(true) returns the result of unwrap() on the stored item.
     */
    private static final class ItemCopy<T extends Unwrappable<T>> extends CachedValue<T> {

        ItemCopy() {
            super();
        }

        @Override
        final T copy(T item) {
            return (T) item.unwrap();  // cast to T
        }
    }

    /**
     * get(true) builds a new list in the same order, with each element replaced by its unwrap()
     * result. In that mode the stored list itself is never handed out.
     */
    private static final class ListCopy<T extends Unwrappable<T>> extends CachedValue<ArrayList<T>> {

        ListCopy() {
            super();
        }

        @Override
        final ArrayList<T> copy(ArrayList<T> source) {
            ArrayList<T> list = new ArrayList<>(source.size());
            Iterator<T> iterator = source.iterator();

            while (iterator.hasNext()) {
                T item = iterator.next();           // item is T
                list.add((T) item.unwrap());        // cast unwrap() result to T
            }

            return list;
        }
    }
}
