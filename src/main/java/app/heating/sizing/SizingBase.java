/*
 * Provides the base for vessel and equipment sizing. It copies one PlantConfig into mostly final
 * fields, derives maxLoad from the demand and the pressures, and leaves the actual sizing steps to
 * subclasses. buildFrom runs those steps in a fixed order with one shared SizingCache, so a value
 * computed in one step can be reused by later steps. sameAs tells whether a given config still
 * matches the copied inputs. SizingCache hands out lazily created CachedValue slots, some of them
 * keyed by vessel type, water-meter type, a flag or a pressure value. Depending on its kind, a
 * slot read with true returns its stored object itself or passes it through unwrap.
 */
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

public abstract class SizingBase extends ValueHelpers {

    protected double selectedVolume = 0.0;
    protected CartLine magVessel = null;
    /**
     * Both lists are final and start empty, so subclasses fill and clear them in place.
     */
    protected final List<Entry> groupOneCandidates = new ArrayList<>();
    protected final List<Entry> groupTwoCandidates = new ArrayList<>();
    protected DsgSource stationOption = DsgSource.dsgEgal;
    protected LevelType loadType = LevelType.ltMag;
    protected double pumpVolume = 0.0;
    protected boolean pumpControlled = false;
    protected int groupOneIndex = 0;
    protected int groupTwoIndex = 0;
    /**
     * Each sizing object gets its own OrderForm, created with the object and never replaced.
     */
    protected final OrderForm mainComponents = new OrderForm();
    protected double compressorVolume = 0.0;
    protected double magVolume = 0.0;
    /**
     * Starts true, unlike the other flags in this group.
     */
    protected boolean groupOneActive = true;
    protected QuantityUnit extraVessel = null;
    protected MeterSelection primaryHandler = null;
    protected MeterSelection secondaryHandler = null;
    // Forced design of the water softening; no plant sets it.
    protected final boolean treatmentFlag = false;

    /**
     * Copies the config's values. pressureCheckEnabled and calculated always start false,
     * whatever the config holds.
     */
    protected SizingBase(PlantConfig sizingBase) {
        // Every copied value except connectionMode goes into a final field, so the sizing inputs
        // cannot change after construction. sameAs compares these copies against a given config.
        this.region = sizingBase.region;
        this.systemType = sizingBase.systemType;
        this.circuitType = sizingBase.circuitType;
        this.connectionMode = sizingBase.connectionMode;
        this.heatingControl = sizingBase.heatingControl;
        this.separatorType = sizingBase.separatorType;
        this.candidateOption = sizingBase.candidateOption;
        this.fillFlag = sizingBase.fillFlag;
        this.demand = sizingBase.demand;
        this.extraDemand = sizingBase.extraDemand;
        this.safetyValvePressure = sizingBase.safetyValvePressure;
        this.staticHead = sizingBase.staticHead;
        this.pressureLimit = sizingBase.pressureLimit;
        this.pressureRatio = sizingBase.pressureRatio;
        this.waterMin = sizingBase.waterMin;
        this.waterContent = sizingBase.waterContent;
        this.fillVolume = sizingBase.fillVolume;
        this.heatPower = sizingBase.heatPower;
        this.systemTemperature = sizingBase.systemTemperature;
        this.unitOption = sizingBase.unitOption;
        this.extraLoss = sizingBase.extraLoss;
        this.hardnessLimit = sizingBase.hardnessLimit;
        this.staticPressure = sizingBase.staticPressure;
        this.reservePercent = sizingBase.reservePercent;
        this.waterMax = sizingBase.waterMax;
        this.spreadFactor = sizingBase.spreadFactor;
        this.waterLimit = sizingBase.waterLimit;
        this.ratioLimit = sizingBase.ratioLimit;
        this.flowTemperature = sizingBase.flowTemperature;
        this.returnTemperature = sizingBase.returnTemperature;
        this.treatmentFactor = sizingBase.treatmentFactor;
        this.systemPower = sizingBase.systemPower;
        this.fillOption = sizingBase.fillOption;
        this.fillsetEnabled = sizingBase.fillsetEnabled;
        this.treatmentEnabled = sizingBase.treatmentEnabled;
        this.fillControlEnabled = sizingBase.fillControlEnabled;
        this.variomatCheck = sizingBase.variomatCheck;
        this.separatorsEnabled = sizingBase.separatorsEnabled;
        this.systemSeparator = sizingBase.systemSeparator;
        this.generatorSeparators = sizingBase.generatorSeparators;
        this.variomatMagEnabled = sizingBase.variomatMagEnabled;
        this.magDisabled = sizingBase.magDisabled;
        this.candidateLimit = sizingBase.candidateLimit;
        this.extrasAllowed = sizingBase.extrasAllowed;
        this.extrasEnabled = sizingBase.extrasEnabled;
        this.swissOverride = sizingBase.swissOverride;
        this.pressureCheckEnabled = false;
        this.calculated = false;
        // The part of the vessel that takes water: demand * (pe - p0) / (pe + 1). Example: demand
        // 2, pe 9 and p0 3 give 2 * (9 - 3) / (9 + 1) = 1.2.
        this.maxLoad = this.demand * (this.pressureRatio - this.staticHead) / (this.pressureRatio + 1.0);
    }

    /**
     * For six vessel types, replaces name with a fixed product name; five of those names are
     * followed by a space and string resource id_2324, while magReflexGLiegend gets a fixed name
     * without that string. Every other type returns name unchanged. A null type throws
     * NullPointerException from the enum switch.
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
     * Appends to name instead of replacing it. magReflexGLiegend adds " liegend", the other five
     * listed types add a space and string resource id_2324, and any other type returns name
     * unchanged. For example, "X" with magReflexGLiegend becomes "X liegend". A null type throws
     * NullPointerException.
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

    /**
     * buildFrom calls this first, before its cache exists.
     */
    protected abstract void onInit(Context context);

    /**
     * Runs onInit, then the optional candidate step, then buildLabels, buildDetails and
     * buildOptions. All of these steps share one fresh SizingCache that is created for this call.
     */
    protected final void buildFrom(Context context, PlantConfig config) {
        onInit(context);
        SizingCache cache = new SizingCache();
        // Options are built only for an enabled config whose plant type matches the listed types.
        // stationOption is reset to dsgEgal just before.
        if (config.enabled && ArrayUtils2.contains(this.systemType, PlantType.ptHeizungsanlage, new PlantType[]{PlantType.ptSchnellauslegung, PlantType.ptKaltwassernetz})) {
            this.stationOption = DsgSource.dsgEgal;
            this.buildCandidates(context, config.optionsFlag, cache);
        }
        // These three steps run whether or not candidates were built, so they may see the
        // candidate lists exactly as earlier code left them.
        this.buildLabels(context, config.optionsFlag, cache);
        this.buildDetails(context, cache);
        // buildOptions receives extendedFlag first and optionsFlag second.
        this.buildOptions(context, config.extendedFlag, config.optionsFlag, cache);
    }

    protected abstract void buildDetails(Context context, SizingCache cache);

    protected abstract void buildCandidates(Context context, boolean flag, SizingCache cache);

    protected abstract void buildOptions(Context context, boolean flag, boolean flag2,
            SizingCache cache);

    /**
     * Doubles mostly compare within 0.001. staticPressure, waterMin, waterMax and spreadFactor
     * are checked with isEqual. A ratioLimit at or below zero ignores both ratioLimit and
     * extrasAllowed. extrasEnabled is checked against whether an extraVessel exists.
     * pressureCheckEnabled and connectionMode are not compared.
     */
    public final boolean sameAs(PlantConfig config) {
        // Region, system type, circuit type and every enum, int and boolean input are compared
        // exactly. In the code, the ratioLimit test passes when this object's ratioLimit isEqual
        // to 0.0; otherwise both ratioLimit and extrasAllowed must match. Because extrasEnabled is
        // compared with whether extraVessel is set, the result can change after a subclass assigns
        // extraVessel.
        return region == config.region && systemType == config.systemType
                && circuitType == config.circuitType
                && ValueHelpers.approxEqualWithin(demand, config.demand, 0.001)
                && ValueHelpers.approxEqualWithin(extraDemand, config.extraDemand, 0.001)
                && ValueHelpers.approxEqualWithin(safetyValvePressure, config.safetyValvePressure, 0.001)
                && ValueHelpers.approxEqualWithin(staticHead, config.staticHead, 0.001)
                && ValueHelpers.approxEqualWithin(pressureLimit, config.pressureLimit, 0.001)
                && ValueHelpers.approxEqualWithin(pressureRatio, config.pressureRatio, 0.001)
                && ValueHelpers.approxEqualWithin(waterContent, config.waterContent, 0.001)
                && ValueHelpers.approxEqualWithin(fillVolume, config.fillVolume, 0.001)
                && ValueHelpers.approxEqualWithin(heatPower, config.heatPower, 0.001)
                && ValueHelpers.approxEqualWithin(systemTemperature, config.systemTemperature, 0.001)
                && ValueHelpers.approxEqualWithin(unitOption, config.unitOption, 0.001)
                && ValueHelpers.approxEqualWithin(extraLoss, config.extraLoss, 0.001)
                && ValueHelpers.approxEqualWithin(hardnessLimit, config.hardnessLimit, 0.001)
                && ValueHelpers.approxEqualWithin(reservePercent, config.reservePercent, 0.001)
                && ValueHelpers.approxEqualWithin(waterLimit, config.waterLimit, 0.001)
                && flowTemperature == config.flowTemperature
                && returnTemperature == config.returnTemperature
                && treatmentFactor == config.treatmentFactor
                && systemPower == config.systemPower
                && heatingControl == config.heatingControl
                && separatorType == config.separatorType
                && candidateOption == config.candidateOption
                && fillFlag == config.fillFlag
                && fillOption == config.fillOption
                && fillsetEnabled == config.fillsetEnabled
                && treatmentEnabled == config.treatmentEnabled
                && fillControlEnabled == config.fillControlEnabled
                && variomatCheck == config.variomatCheck
                && separatorsEnabled == config.separatorsEnabled
                && systemSeparator == config.systemSeparator
                && generatorSeparators == config.generatorSeparators
                && variomatMagEnabled == config.variomatMagEnabled
                && magDisabled == config.magDisabled
                && candidateLimit == config.candidateLimit
                && swissOverride == config.swissOverride
                && ValueHelpers.isEqual(staticPressure, config.staticPressure)
                && ValueHelpers.isEqual(waterMin, config.waterMin)
                && ValueHelpers.isEqual(waterMax, config.waterMax)
                && ValueHelpers.isEqual(spreadFactor, config.spreadFactor)
                && (ValueHelpers.isEqual(ratioLimit, 0.0)
                    || ValueHelpers.isEqual(ratioLimit, config.ratioLimit) && extrasAllowed == config.extrasAllowed)
                && ((this.extraVessel != null) == config.extrasEnabled);
    }

    protected abstract void buildLabels(Context context, boolean flag, SizingCache cache);

    protected final RegionCode region;
    protected final PlantType systemType;
    protected final ComponentType circuitType;
    /**
     * The only copied config value that is not final, so subclasses may reassign it after
     * construction.
     */
    protected MultiStationMode connectionMode;
    protected final HeatingControl heatingControl;
    protected final SeparatorType separatorType;
    protected final TemperatureLimit candidateOption;
    protected final FillType fillFlag;
    protected final double demand, extraDemand, safetyValvePressure, staticHead, pressureLimit, pressureRatio;
    protected final double waterMin, waterContent, fillVolume, heatPower, systemTemperature, unitOption;
    protected final double extraLoss, hardnessLimit, staticPressure, reservePercent, waterMax, spreadFactor;
    protected final double waterLimit, ratioLimit;
    protected final int flowTemperature, returnTemperature, treatmentFactor, systemPower;
    protected final boolean fillOption, fillsetEnabled, treatmentEnabled, fillControlEnabled, variomatCheck;
    protected final boolean separatorsEnabled, systemSeparator, generatorSeparators, variomatMagEnabled;
    protected final boolean magDisabled, candidateLimit, extrasAllowed, extrasEnabled, swissOverride;
    /**
     * Not final, so subclass build steps can change these flags later.
     */
    protected boolean pressureCheckEnabled;
    protected boolean calculated;
    /**
     * Fixed at construction from three final inputs. A pressureRatio of exactly -1 divides by
     * zero, which gives an infinite or NaN double rather than an exception.
     */
    protected final double maxLoad;

    /**
     * Unkeyed slots are created on first request and the same slot is returned on every later
     * request. Keyed slots live in small lists that are searched linearly; a miss appends a new
     * empty slot, so repeated requests with the same key share one slot. Entries are never
     * removed. buildFrom creates a fresh cache on each call.
     */
    public static final class SizingCache {

        /**
         * Each keyed list starts null and is created with capacity 1 on the first lookup.
         */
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

        /**
         * Returns the same slot on every call. That slot passes its value through unwrap when read
         * with true.
         */
        public final CachedValue<UnitSpec> getUnitCache() {
            if (this.temperatureCache == null) {
                this.temperatureCache = new ItemCopy<UnitSpec>();
            }

            return this.temperatureCache;
        }

        /**
         * Looks for an entry with the same meter type and flag. The loop's update step sets triple
         * to null after each non-matching entry, so triple is non-null after the loop only when it
         * broke on a match. Example: the list holds (A, true) and the request is (A, false). The
         * body sets triple to that entry, finds no match, the update step nulls it, the entries
         * run out, and a new (ItemCopy, A, false) entry is appended, leaving two entries.
         */
        public final CachedValue<Profile> getFillsetCache(WaterMeterType type, boolean flag) {
            if (this.boolEntries == null) {
                this.boolEntries = new ArrayList<Triple<? extends CachedValue<Profile>, WaterMeterType, Boolean>>(1);
            }

            Triple<? extends CachedValue<Profile>, WaterMeterType, Boolean> triple = null;
            Iterator<Triple<? extends CachedValue<Profile>, WaterMeterType, Boolean>> iterator;
            for (iterator = this.boolEntries.iterator()
                    ; iterator.hasNext()
                    ; triple = null
            ) {
                triple = iterator.next();
                if (triple.second == type && triple.third.booleanValue() == flag) {
                    break;
                }
            }
            if (triple == null) {
                triple = Triple.of(new ItemCopy<Profile>(), type, Boolean.valueOf(flag));
                this.boolEntries.add(triple);
            }

            // The unchecked cast holds because every entry in this list is created here with an
            // ItemCopy<Profile>.
            return (CachedValue<Profile>) triple.first;
        }

        /**
         * Reuses the first entry whose stored key approxEqualWithin accepts against value with
         * tolerance 9.0; otherwise it appends a new slot keyed by value. A stored key stays the
         * value that created its entry, so later requests are matched against that first value.
         */
        public final CachedValue<LabelledValue> getControlCache(double value) {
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
                if (ValueHelpers.approxEqualWithin(pair.second.doubleValue(), value, 9.0)) {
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
         * Keyed by vessel type alone. The slots are IdentityCache, so get(true) returns the stored
         * SeriesList itself, the same object for every caller.
         */
        public final CachedValue<SeriesList> getSeriesCache(ExpansionVesselType type) {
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

        /**
         * Keyed by vessel type and flag, matched with the same loop as getFillsetCache. The slots
         * are ListCopy, so get(true) returns a new list of unwrapped items, while get(false)
         * returns the stored list.
         */
        public final CachedValue<ArrayList<CartLine>> getVesselListCache(ExpansionVesselType type, boolean flag) {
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
                if (triple.second == type && triple.third.booleanValue() == flag) {
                    break;
                }
            }
            if (triple == null) {
                triple = Triple.of(new ListCopy<CartLine>(), type, Boolean.valueOf(flag));
                this.typeBoolEntries.add(triple);
            }

            return (CachedValue<ArrayList<CartLine>>) triple.first;
        }

        /**
         * This slot is separate from getMagChoiceCache even though both hold a CartLine, so the
         * two values never overwrite each other.
         */
        public final CachedValue<CartLine> getMagDefaultCache() {
            if (this.pumpCache == null) {
                this.pumpCache = new ItemCopy<CartLine>();
            }

            return this.pumpCache;
        }

        /**
         * get(true) on this slot builds a new list from each element's unwrap() result.
         */
        public final CachedValue<ArrayList<Stage>> getStageCache() {
            if (this.itemCache == null) {
                this.itemCache = new ListCopy<Stage>();
            }

            return this.itemCache;
        }

        public final CachedValue<ArrayList<Compound>> getCompoundCache() {
            if (this.headCache == null) {
                this.headCache = new ListCopy<Compound>();
            }

            return this.headCache;
        }

        public final CachedValue<MeasuredItem> getTreatmentCache() {
            if (this.valueCache == null) {
                this.valueCache = new ItemCopy<MeasuredItem>();
            }

            return this.valueCache;
        }

        public final CachedValue<CartLine> getMagChoiceCache() {
            if (this.flowCache == null) {
                this.flowCache = new ItemCopy<CartLine>();
            }

            return this.flowCache;
        }

        /**
         * Package-private. The slot returns the stored list itself, even when read with true.
         */
        final CachedValue<List<Label>> listCache() {
            if (this.listCache == null) {
                this.listCache = new IdentityCache<List<Label>>();
            }

            return this.listCache;
        }
    }

    /**
     * A slot for a single value. set stores a value and marks the slot as set. get returns null
     * when nothing or null was stored, the stored object when its flag is false, and the result of
     * the copy hook when its flag is true.
     */
    public abstract static class CachedValue<T> {

        private T value;
        private boolean set = false;

        /**
         * The constructor is package-private, so only classes in this package can extend
         * CachedValue.
         */
        CachedValue() {
        }

        /**
         * The hook used by get(true). It is never called with null, because get checks for null
         * first.
         */
        abstract T copy(T item);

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

        /**
         * Tells a slot that holds null apart from a slot that was never set, since get returns
         * null in both cases.
         */
        public final boolean isSet() {
            return this.set;
        }

        /**
         * The slot cannot be cleared. Once set, it stays set, even after set(null).
         */
        public final void set(T value) {
            this.value = value;
            this.set = true;
        }
    }

    /**
     * copy returns its argument, so both read modes return the stored object.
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
     * Limited to Unwrappable types so that copy can call unwrap on the stored value.
     */
    private static final class ItemCopy<T extends Unwrappable<T>> extends CachedValue<T> {

        ItemCopy() {
            super();
        }

        @Override
        final T copy(T item) {
            return item.unwrap();
        }
    }

    /**
     * Wraps a whole ArrayList. copy creates a new list sized to the source and fills it, in the
     * same order, with each element's unwrap() result.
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
                list.add(item.unwrap());
            }

            return list;
        }
    }
}
