package app.heating.model;

import app.regionmap.RegionResolver;

/**
 * A mutable bag of plant inputs; only config, boiler and loader are fixed at construction.
 */
public class PlantConfig {

    public final RegionCode config;
    public boolean enabled;
    public double minFlow;
    public double maxFlow;
    public double nominalFlow;
    public int pumpCount;
    public int stageCount;
    public double loadPower;
    public double storageVolume;
    public double expansionVolume;
    public double heatOutput;
    public double safetyVolume;
    public double supplyTemp;
    public double returnTemp;
    public double systemPressure;
    public double staticHeight;
    public boolean hasBuffer;
    public double pipeLength;
    public double pipeDiameter;
    public double insulation;
    public double flowResistance;
    public double reserve;
    public MultiStationMode stationMode;
    public boolean hasDrain;
    public boolean hasMeter;
    public boolean hasFilter;
    public int meterCount;
    public int filterCount;
    public HeatingControl heatingControl;
    public boolean hasCollector;
    public boolean hasDegasser;
    public boolean hasSafety;
    public boolean hasVessel;
    public SeparatorType separator;
    public boolean hasBalancing;
    public boolean hasLevel;
    public double levelHeight;
    public boolean hasProtection;
    public TemperatureLimit temperatureLimit;
    public FillType fillType;
    public boolean hasFill;
    public boolean hasExpansion;
    public double expansionFactor;
    public boolean hasMaterial;
    public boolean hasComponent;
    public double maxLoad;
    public boolean hasDistributor;
    public final PlantType boiler;
    public final ComponentType loader;

    public PlantConfig(PlantType boiler, ComponentType loader) {
        // The region mapping is read once, when the object is created, so later region changes do
        // not affect existing instances.
        config = RegionResolver.getRegionMapping().hasPrimaryFlag();
        // Defaults: enabled is true and fillType is ftVdi2035. Every other number is 0, every
        // other flag is false, and every other choice is its "none" constant.
        enabled = true;
        minFlow = 0.0D;
        maxFlow = 0.0D;
        nominalFlow = 0.0D;
        pumpCount = 0;
        stageCount = 0;
        loadPower = 0.0D;
        storageVolume = 0.0D;
        expansionVolume = 0.0D;
        heatOutput = 0.0D;
        safetyVolume = 0.0D;
        supplyTemp = 0.0D;
        returnTemp = 0.0D;
        systemPressure = 0.0D;
        staticHeight = 0.0D;
        hasBuffer = false;
        pipeLength = 0.0D;
        pipeDiameter = 0.0D;
        insulation = 0.0D;
        flowResistance = 0.0D;
        reserve = 0.0D;
        stationMode = MultiStationMode.maKeine;
        hasDrain = false;
        hasMeter = false;
        hasFilter = false;
        meterCount = 0;
        filterCount = 0;
        heatingControl = HeatingControl.egKeine;
        hasCollector = false;
        hasDegasser = false;
        hasSafety = false;
        hasVessel = false;
        separator = SeparatorType.esKeine;
        hasBalancing = false;
        hasLevel = false;
        levelHeight = 0.0D;
        hasProtection = false;
        temperatureLimit = TemperatureLimit.tlNone;
        fillType = FillType.ftVdi2035;
        hasFill = false;
        hasExpansion = false;
        expansionFactor = 0.0D;
        hasMaterial = false;
        hasComponent = false;
        maxLoad = 0.0D;
        hasDistributor = false;
        this.boiler = boiler;
        this.loader = loader;
    }
}
