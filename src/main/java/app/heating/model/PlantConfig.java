/*
 * Collects plant inputs as public fields that callers read and write directly. Nothing here checks
 * ranges or derives one value from another. Region is not a parameter: it is read from
 * RegionResolver's current mapping while the object is built.
 */
package app.heating.model;

import app.regionmap.RegionResolver;

/**
 * A mutable bag of plant inputs; only region, systemType and circuitType are fixed at construction.
 * The fields carry the names VesselSizer reads them under. The heating plant fills the switches
 * from its requirements: refill (fillControlEnabled), degassing (variomatCheck), drinking-water
 * refill (fillsetEnabled), softening (treatmentEnabled) and the dirt separators.
 */
public class PlantConfig {

    /**
     * Taken from RegionResolver at construction, so instances built under different mappings can
     * hold different regions.
     */
    public final RegionCode region;
    public boolean enabled;
    public double demand;
    public double extraDemand;
    public double safetyValvePressure;
    /**
     * flowTemperature and returnTemperature are ints, unlike the double quantities around them, so
     * they cannot hold fractions.
     */
    public int flowTemperature;
    public int returnTemperature;
    public double staticHead;
    public double pressureLimit;
    public double pressureRatio;
    public double waterMin;
    public double waterContent;
    public double fillVolume;
    public double heatPower;
    public double systemTemperature;
    public double unitOption;
    public boolean fillOption;
    public double extraLoss;
    public double hardnessLimit;
    public double staticPressure;
    public double reservePercent;
    public double waterMax;
    /**
     * Typed MultiStationMode rather than ConnectionMode, and defaults to maKeine.
     */
    public MultiStationMode connectionMode;
    public boolean optionsFlag;
    public boolean fillsetEnabled;
    public boolean treatmentEnabled;
    /**
     * treatmentFactor and systemPower are ints.
     */
    public int treatmentFactor;
    public int systemPower;
    /**
     * Defaults to egKeine, whose rank() is -1 and whose size() id is 0, unlike the three constants
     * toSetting offers.
     */
    public HeatingControl heatingControl;
    public boolean fillControlEnabled;
    public boolean variomatCheck;
    public boolean separatorsEnabled;
    public boolean systemSeparator;
    /**
     * Defaults to esKeine, with rank -1 and resource id 0; fromSeparatorIndex also returns esKeine
     * for any unknown index.
     */
    public SeparatorType separatorType;
    public boolean extendedFlag;
    public boolean generatorSeparators;
    public double spreadFactor;
    public boolean variomatMagEnabled;
    /**
     * Defaults to tlNone, whose maximum is 0, the same as its minimum.
     */
    public TemperatureLimit candidateOption;
    public FillType fillFlag;
    public boolean magDisabled;
    public boolean candidateLimit;
    public double waterLimit;
    public boolean extrasAllowed;
    public boolean extrasEnabled;
    public double ratioLimit;
    public boolean swissOverride;
    public final PlantType systemType;
    public final ComponentType circuitType;

    public PlantConfig(PlantType systemType, ComponentType circuitType) {
        region = RegionResolver.getRegionMapping().getSchedule();
        // Defaults: enabled is true and fillFlag is ftVdi2035. Every other number is 0, every
        // other flag is false, and every other choice is its "none" constant.
        enabled = true;
        demand = 0.0D;
        extraDemand = 0.0D;
        safetyValvePressure = 0.0D;
        flowTemperature = 0;
        returnTemperature = 0;
        staticHead = 0.0D;
        pressureLimit = 0.0D;
        pressureRatio = 0.0D;
        waterMin = 0.0D;
        waterContent = 0.0D;
        fillVolume = 0.0D;
        heatPower = 0.0D;
        systemTemperature = 0.0D;
        unitOption = 0.0D;
        fillOption = false;
        extraLoss = 0.0D;
        hardnessLimit = 0.0D;
        staticPressure = 0.0D;
        reservePercent = 0.0D;
        waterMax = 0.0D;
        connectionMode = MultiStationMode.maKeine;
        optionsFlag = false;
        fillsetEnabled = false;
        treatmentEnabled = false;
        treatmentFactor = 0;
        systemPower = 0;
        heatingControl = HeatingControl.egKeine;
        fillControlEnabled = false;
        variomatCheck = false;
        separatorsEnabled = false;
        systemSeparator = false;
        separatorType = SeparatorType.esKeine;
        extendedFlag = false;
        generatorSeparators = false;
        spreadFactor = 0.0D;
        variomatMagEnabled = false;
        candidateOption = TemperatureLimit.tlNone;
        fillFlag = FillType.ftVdi2035;
        magDisabled = false;
        candidateLimit = false;
        waterLimit = 0.0D;
        extrasAllowed = false;
        extrasEnabled = false;
        ratioLimit = 0.0D;
        swissOverride = false;
        // Stored as passed and, being final, never reassigned afterwards.
        this.systemType = systemType;
        this.circuitType = circuitType;
    }
}
