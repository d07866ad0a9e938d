/*
 * Sizes the expansion vessels of a heating plant. initWithFlag reads the base class's pressure,
 * temperature, generator, system and requirement objects. From them it derives a nominal volume
 * with calcVolume, an effective volume and a vessel volume, and writes them as PlantConfig entries
 * into temperatureList: the main VesselSizer at index 0, then, when the generator is waived, one
 * VesselSizer per selected generator element. getVessel shifts indexes by one, so getVessel(-1) is
 * the main entry and getVessel(n) belongs to element n. calcExpansionPoints reads the stored
 * sizers and returns an empty list while temperatureList is empty.
 */
package app.calc.vessel;

import android.content.Context;

import app.dose.Entry;
import app.dose.Point2;
import app.heating.model.BoilerStandard;
import app.heating.model.ComponentType;
import app.heating.model.FillType;
import app.heating.model.HeatingControl;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantConfig;
import app.heating.model.PlantType;
import app.heating.model.ProtectionMeasure;
import app.heating.model.SeparatorType;
import app.heating.model.TemperatureLimit;
import app.heating.sizing.HeatingSystemBase;
import app.plant.setup.ValueHelpers;
import app.regionmap.RegionResolver;
import app.util.ListHelper;
import app.util.MathHelper;
import app.util.callback.ResultSink;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.Node;

/**
 * initWithFlag keeps entries in temperatureList in a fixed order: index 0 for the main vessel,
 * index n + 1 for generator element n.
 */
public final class HeatingSystemCalc extends HeatingSystemBase<GlycolSystem, HeatingSystemLimits, SafetyComponentList, ConsumptionList, DegassingSystem, VesselSizer>
{
    public HeatingSystemCalc(Context context, Node node)
    {
        // The plant type is fixed to ptHeizungsanlage; the create* overrides below pass the
        // inherited plantType on to the requirement, generator, system and pressure objects.
        super(context, node, PlantType.ptHeizungsanlage);
    }

    public final VesselSizer getVessel(int index)
    {
        // The offset is needed because index 0 holds the main vessel: getVessel(-1) reads entry 0
        // and getVessel(0) reads entry 1, the first per-element vessel.
        return ListHelper.getOrNull(temperatureList, index + 1);
    }

    /**
     * Each Point2 pairs a temperature with a value derived from a vessel volume v, a spare volume
     * ve and a water content vw, which one of three branches picks. With full false it yields one
     * point per 10 degrees; with full true it yields a single point at 10 holding the main
     * vessel's selected result.
     */
    public final List<Point2> calcExpansionPoints(boolean full)
    {
        List<Point2> list = new ArrayList<>();
        if (temperatureList.size() > 0)
        {
            double p0 = getTemperatures().getMinimumOutput();
            double ve, v, vw;
            if (getGenerator().isFlagged())
            {
                // For a flagged generator, v is twice the first element vessel's volume and ve
                // comes from the pressures. For example, getPressure 3, getPressureValue 1, v 100,
                // p0 2 and vw 500 give ve = 2 * 100 / 4 - 2 * 500 / 100 = 40.
                v = 2 * getVessel(0).magVesselVolume();
                vw = getGenerator().getDefaultPower() + getSystem().getDefaultOutput();
                ve = (getPressures().getPressure() - getPressures().getPressureValue()) * v / (getPressures().getPressure() + 1) - p0 * vw / 100;
            } else
            {
                // With a waived generator and zero system output, the first element's vessel and
                // the first generator element supply all three values instead of the main vessel.
                if (needsVolumeCheck())
                {
                    v = getVessel(0).magVesselVolume();
                    ve = getVessel(0).calculateSpare();
                    vw = getGenerator().getElement(0).getVolume();
                } else
                {
                    VesselSizer mainVessel = getMainVessel();
                    // full switches v from the main vessel's volume to its totalLoadFactor; ve is
                    // taken from the main vessel either way.
                    v = ! full ? mainVessel.magVesselVolume() : mainVessel.totalLoadFactor();
                    ve = getMainVessel().calculateSpare();
                    // When the generator is waived, its default power is left out of the water
                    // content.
                    vw = getGenerator().isWaived() ? getSystem().getDefaultOutput() : getSystem().getDefaultOutput() + getGenerator().getDefaultPower();
                }
            }
            if (! full)
            {
                // ein Punkt je 10 °C, mindestens einer
                double temperature = 10;
                // i counts the 10-degree steps and temperature is recomputed as i * 10 on each
                // pass. With getMinValue 35 the points fall at 10, 20 and 30, and 40 ends the
                // loop.
                int i = 1;
                do
                {
                    double density = GlycolSystem.getDensityFraction(temperature, 10, getTemperatures().getDesignFlow() / 100);
                    // Above the supply temperature, the density is averaged with its value at the
                    // supply temperature.
                    if (temperature > getTemperatures().getSupplyValue())
                        density = (density + GlycolSystem.getDensityFraction(getTemperatures().getSupplyValue(), 10, getTemperatures().getDesignFlow() / 100)) / 2;
                    // The main vessel's pump head is deducted only when a main vessel exists.
                    double phi2 = v - density * vw - ve;
                    if (getMainVessel() != null) phi2 -= getMainVessel().pumpHead();
                    // phi2 can reach zero, so the division goes through MathHelper.divideSafe. The
                    // point's value is v * (getPressureValue + 1) / phi2 - 1.
                    double d = MathHelper.divideSafe(v * (getPressures().getPressureValue() + 1), phi2) - 1;
                    list.add(new Point2(temperature, d));
                    i++;
                    temperature = i * 10;
                } while (temperature <= getTemperatures().getMinValue());
            }
            else list.add(new Point2(10, Entry.valueOf(getMainVessel().getSelectedResult())));
        }
        return list;
    }

    /**
     * The code only states that a demand above 2.0 calls for central automatic degassing. The
     * plainest reading is taken here: the demand is the plant's water content (system plus
     * generators) in cubic metres, so plants above 2000 l are degassed centrally. power is unused.
     */
    static final double computeDegassingDemand(double power, double systemContent, double generatorContent)
    {
        // Litres become cubic metres: 1500 l of system content and 700 l of generator content give
        // 2.2.
        return (systemContent + generatorContent) / 1000.0;
    }

    // ---------------------------------------------------------------------------------------------
    public static final double capacityFactor(double capacity, double max, double min)
    {
        // Taking the absolute difference makes the order of max and min irrelevant. For example,
        // capacity 10 between 70 and 50 gives 8.61244 / 20 = 0.430622. Equal max and min give a
        // zero divisor, which goes through MathHelper.divideSafe.
        return MathHelper.divideSafe(0.861244 * capacity, Math.abs(max - min));
    }

    private static final double averageCapacity(double max, double min, double p0, double p2)
    {
        // Mean of the density fraction at both temperatures, scaled by 100. getDensityFraction
        // receives p2 before p0, so calcEffectiveVolume's arguments (ve_factor, control_margin)
        // arrive as (p0, p2) and reach it with control_margin second and ve_factor third.
        return (GlycolSystem.getDensityFraction(max, p2, p0) + GlycolSystem.getDensityFraction(min, p2, p0)) / 2 * 100;
    }

    private static final double calcVesselVolume(double phi, double ve, double p1, double p2)
    {
        double p1_abs = p1 + 1;
        // The denominator needs p2 above p1 + 0.25 for a positive result. For example, phi 1000,
        // ve 2, p1 1 and p2 3 give 20 * 2.25 * 4 / (1.75 * 2) = 51.43. initWithFlag passes
        // getPressureValue as p1 and getPressure as p2.
        return phi * ve / 100 * (p1_abs + 0.25) * (1 + p2) / ((p2 - p1 - 0.25) * p1_abs);
    }

    /**
     * count -1 sizes the main vessel and count n sizes generator element n. Arguments arrive under
     * other names: initWithFlag passes getPressure as ve_factor, getPressureValue as p1, the
     * design flow fraction as f, getMinValue as v_bz, getMinimumOutput as p2, getScale as phi_perc
     * and getDefaultLimit as p0.
     */
    private static final double calcVolume(int count, double capacity, double phi, boolean heatpump,
                                           double ve_factor, double p1, double f, double v_bz,
                                           SafetyComponentList vbz, BoilerStandard bz_type,
                                           double p2, int factor, boolean add, double v_wp, double phi_perc,
                                           double p0)
    // Schritt 1: Volumenberechnung
    {
        // vv stays 0 on the path where the capacity is scaled by the spread factor.
        double vv = 0;

        // The main call with heatpump set returns 0 without any sizing.
        if (count < 0 && heatpump)
            return 0;

        // Choosing the capacity: an element uses its own volume (0 without a list), or phi when
        // heatpump is set. The main call uses phi unless the list is waived, in which case the
        // passed capacity stays.
        if (count != -1)
        {
            if (! heatpump)
                capacity = vbz != null ? vbz.getElement(count).getVolume() : 0;
            else
                capacity = phi;
        }
        else if (vbz == null || ! vbz.isWaived())
            capacity = phi;

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Volumen ohne Volumenvorlage: Va " + capacity + " Liter");

        // ve is a fraction here. Per element under baTemperaturenInDenHeizkreisen it is the
        // density fraction at v_bz; otherwise it is p2 given in percent, so 4 becomes 0.04.
        double ve = ((bz_type == BoilerStandard.baTemperaturenInDenHeizkreisen) && (count >= 0)) ?
                GlycolSystem.getDensityFraction(v_bz, p0, f) :
                p2 / 100;
        // With the secondary region flag, the capacity is scaled by the spread factor and vv stays
        // 0. Otherwise vv is phi_perc percent of the capacity.
        if (RegionResolver.hasSecondaryFlag())
            capacity *= HeatingSystem.getSpreadFactor(v_bz, factor);
        else
            vv = capacity * phi_perc / 100;

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Volumen mit Volumenvorlage: Vv " + vv + " Liter");

        // ve turns from a fraction into litres only after the capacity has been fixed above.
        ve *= capacity;

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Volumen mit Ausdehnung, ohne Vv: Ve " + ve + " Liter");

        // For example, ve 20, vv 5, ve_factor 3 and p1 1 give 25 * 4 / 2 = 50. A ve_factor equal
        // to p1 makes the divisor zero.
        double vn = (ve + vv) * (ve_factor + 1) / (ve_factor - p1);

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Volumen mit Drücken: Vn " + vn + " Liter");

        // Only per-element calls with add set are capped by minVolumeFactor.
        if ((count >= 0) && add)
            vn = minVolumeFactor(p1, v_wp, capacity, vn);

        // heatpump results are reduced to 70 percent.
        if (heatpump) vn *= 0.7;

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Endgültiges Nennvolumen: Vn " + vn + " Liter");

        return vn;
    }

    static final double minVolumeFactor(double f, double v_wp, double v_mz, double vn)
    {
        // The cap is (f + 1.7) / 0.4 * 4.5 * v_mz, shared out over v_wp. For example, f 1, v_mz
        // 100 and v_wp 1000 give 30.375 * 100 / 1000 = 3.04, so a larger vn is cut to 3.04.
        // initWithFlag passes the sum of all element volumes as v_wp.
        return MathHelper.min(vn, MathHelper.divideSafe((f + 1.7) / 0.4 * 4.5 * v_mz, v_wp));
    }

    public final boolean isPressureBased()
    {
        // All three conditions must hold. initWithFlag passes the result on as silica_gel, which
        // serves as calcVolume's heatpump flag and as magDisabled.
        return (getGenerator().countSelected() != 2) &&
                (! getGenerator().isWaived()) &&
                getGenerator().isFlagged();
    }

    private final double calcEffectiveVolume(double f, double p0)
    {
        // Under baTemperaturenInDenHeizkreisen the mean of the two system efficiencies is used;
        // any other standard averages density fractions between getMinValue and getSupplyValue.
        return getTemperatures().getStandard() == BoilerStandard.baTemperaturenInDenHeizkreisen ?
                0.5 * (getTemperatures().getSystemEfficiency(false) + getTemperatures().getSystemEfficiency(true)) :
                averageCapacity(getTemperatures().getMinValue(), getTemperatures().getSupplyValue(), f, p0);
    }

    private final boolean needsVolumeCheck()
    {
        // The output is compared to zero through ValueHelpers.isEqual rather than ==.
        return getGenerator().isWaived() &&
                ValueHelpers.isEqual(getSystem().getDefaultOutput(), 0);
    }

    @Override
    protected final DegassingSystem createRequirements(Context context, Node node)
    {
        // The base class calls this factory to build its requirements object; it hands on the
        // plant type fixed in the constructor.
        return new DegassingSystem(context, node, plantType);
    }

    public final VesselSizer getMainVessel()
    {
        // Index -1 maps to entry 0 through getVessel's offset.
        return getVessel(- 1);
    }

    public final List<VesselSizer> getAdditionalVessels()
    {
        List<VesselSizer> list = new ArrayList<>();
        // The loop starts at 1 to skip the main entry. The returned list is new, so adding to or
        // removing from it leaves temperatureList unchanged.
        for (int i = 1; i < temperatureList.size(); i++)
            list.add(temperatureList.get(i));
        return list;
    }

    @Override
    protected final SafetyComponentList createGenerator(Context context, Node node, PlantType type)
    {
        return new SafetyComponentList(context, node, type);
    }

    @Override
    protected final ConsumptionList createSystem(Context context, Node node, GlycolSystem glycol, SafetyComponentList dataset)
    {
        return new ConsumptionList(context, node, plantType, glycol, dataset);
    }

    @Override
    public final void initWithFlag(Context context, boolean restrictSupply)
    {
        // Pending requirement changes are applied before any requirement value is read below.
        if (getRequirements().isPendingChange()) getRequirements().consumePendingChange(context);

        // Local names do not follow the getters: vw holds getPressure, t_off holds
        // getPressureValue, v_vp holds the system's default output, security holds the design flow
        // in percent, ve_factor holds that flow as a fraction, and phi holds the supply value.
        double vw = getPressures().getPressure();
        double t_off = getPressures().getPressureValue();
        double v_vp = getSystem().getDefaultOutput();
        double v_vp_px = v_vp + getGenerator().getDefaultPower();
        boolean silica_gel = isPressureBased();
        double generator_kind = getGenerator().sumItemValues();
        double p_sv = getPressures().getFlowValue();
        int p_element = getGenerator().sumItemValues();
        double security = getTemperatures().getDesignFlow();
        double ve_factor = security / 100;
        double control_margin = getTemperatures().getDefaultLimit();
        int wmz = getRequirements().getMaxTemperature();
        int pz = getRequirements().getMinTemperature();
        double flow_max = getPressures().getTargetLevel();
        double q_bzvp = getPressures().getLowerLimit();
        double flow_security = getTemperatures().getMaxTemperature();
        double phi = getTemperatures().getSupplyValue();

        // The requirements' switches feed the VesselSizer options of the same meaning (see PlantConfig).
        boolean bypass = getRequirements().isDegassingActive();
        boolean heating_circuits = getRequirements().isProtectionEnabled();
        boolean pressure_relief = getRequirements().isSecondaryActive();
        SeparatorType desander = getRequirements().getProtectionType();
        MultiStationMode dual_system = getRequirements().getMultiStationMode();
        boolean flow_check = getTemperatures().isAboveLimit();
        boolean plate_hex = getTemperatures().getExpansionType() == ProtectionMeasure.msVorschaltgefaess;
        boolean secondary_flag = ! getGenerator().isWaived() && RegionResolver.hasPrimaryFlag();
        TemperatureLimit temperature_limit = getRequirements().getTemperatureLevel();
        FillType filling = getRequirements().getFillType();

        double v_mz;
        // v_mz is the system output alone for a waived generator, and output plus generator power
        // otherwise.
        if (getGenerator().isWaived()) v_mz = v_vp;
        else v_mz = v_vp_px;
        double t_gn = getTemperatures().getMinValue();
        double p_exp = getTemperatures().getMinimumOutput();
        // The main entry's spread factor uses getMinValue and the summed item values; each element
        // recomputes it from its own count.
        double spread_factor = HeatingSystem.getSpreadFactor(t_gn, p_element);
        double p_gn = getSystem().getScale();

        // Schritt 1: Volumenberechnung
        double vn = calcVolume(- 1, v_vp, v_vp_px, silica_gel, vw, t_off, ve_factor, t_gn,
                getGenerator(), getTemperatures().getStandard(), p_exp, p_element, false, 0, p_gn, control_margin);

        // Schritt 2: Effektives Volumen
        double veff = calcEffectiveVolume(ve_factor, control_margin);

        // vvp becomes the main entry's extraDemand; calcVesselVolume receives getPressureValue as
        // p1 and getPressure as p2.
        double vvp = calcVesselVolume(v_mz, veff, t_off, vw);

        double t_zn = getSystem().getHeatFlow();

        // ------------------------------------------------------------------
        // Hauptvordruckgefäß
        // ------------------------------------------------------------------
        if (! restrictSupply || ! getGenerator().isWaived() || (temperatureList.size() == 0))
        {
            // The main entry is rebuilt unless restrictSupply is set, the generator is waived and
            // temperatureList already has entries.
            PlantConfig settings = new PlantConfig(plantType, ComponentType.ebHeizungsanlage);

            settings.enabled = true;
            settings.demand = vn;
            settings.extraDemand = vvp;
            settings.safetyValvePressure = p_sv;
            settings.flowTemperature = wmz;
            settings.returnTemperature = pz;
            settings.staticHead = t_off;
            settings.pressureLimit = flow_max;
            settings.pressureRatio = vw;
            settings.waterMin = veff;
            settings.waterContent = v_mz;
            settings.fillVolume = v_vp_px;
            settings.heatPower = generator_kind;
            settings.systemTemperature = flow_security;
            settings.unitOption = phi;
            settings.fillOption = ve_factor > 0;
            settings.extraLoss = 0;
            settings.hardnessLimit = getRequirements().getPressureValue(false);
            settings.staticPressure = q_bzvp;
            settings.reservePercent = p_gn;
            settings.waterMax = t_zn;
            settings.connectionMode = dual_system;
            settings.optionsFlag = false;
            settings.fillsetEnabled = getRequirements().isActive();
            settings.treatmentEnabled = getRequirements().isFilled();
            // computeMinimum fills mz and result as out-values, which are read into candidateLimit
            // and waterLimit below, so this call must come first.
            AtomicBoolean mz = new AtomicBoolean();
            ResultSink result = new ResultSink();
            settings.treatmentFactor = getGenerator().computeMinimum(mz, result);
            settings.systemPower = getGenerator().sumItemValues();
            settings.heatingControl = getRequirements().getGenerationMode();
            settings.fillControlEnabled = getRequirements().isDegassingRequired();
            settings.variomatCheck = bypass;
            settings.separatorsEnabled = heating_circuits;
            settings.systemSeparator = pressure_relief;
            settings.separatorType = desander;
            settings.extendedFlag = true;
            settings.generatorSeparators = getRequirements().isWarningEnabled();
            settings.spreadFactor = spread_factor;
            settings.variomatMagEnabled = secondary_flag;
            settings.candidateOption = temperature_limit;
            settings.fillFlag = filling;
            settings.magDisabled = silica_gel;
            settings.candidateLimit = mz.get();
            settings.waterLimit = result.getValue();
            settings.extrasAllowed = flow_check;
            settings.extrasEnabled = plate_hex;
            settings.ratioLimit = getGenerator().calcHeatingLoss();
            settings.swissOverride = getTemperatures().getStandard() == BoilerStandard.baOenorm;

            // An existing main entry whose sameAs matches these settings is kept as it is;
            // otherwise a new VesselSizer replaces entry 0.
            if ((temperatureList.size() == 0) ||
                    !getMainVessel().sameAs(settings))
            {     //dann einhängen
                // Removing before inserting at 0 keeps a single main entry at index 0.
                if (temperatureList.size() > 0)
                    temperatureList.remove(0);
                temperatureList.add(0, new VesselSizer(context, settings));
            }
        }

        // This is the same getter as p_exp; it becomes each element entry's waterMin.
        double p_bz_rx = getTemperatures().getMinimumOutput();
        if (getGenerator().isWaived())
        {
            double v_bz_summe = 0;
            // add needs a main vessel that is pump controlled and whose selected result is active.
            // Only then does v_bz_summe total all selected element volumes for calcVolume's cap;
            // otherwise it stays 0.
            boolean add = getMainVessel().isPumpControlled() && Entry.isActiveOf(getMainVessel().getSelectedResult());
            if (add)
            {
                for (int zy = 0; zy < getGenerator().countSelected(); zy++)
                {
                    v_bz_summe = v_bz_summe + getGenerator().getElement(zy).getVolume();
                }
            }

            // ------------------------------------------------------------------
            // ein Eintrag je Komponente
            // ------------------------------------------------------------------
            for (int count = 0; count < getGenerator().countSelected(); count++)
            {
                // Each element's spread factor uses that element's own count.
                spread_factor = HeatingSystem.getSpreadFactor(t_gn, getGenerator().getElement(count).getCount());
                double v_vp1 = calcVolume(count, v_vp, v_vp_px, silica_gel, vw, t_off,
                        ve_factor, t_gn, getGenerator(), getTemperatures().getStandard(), p_exp,
                        getGenerator().getElement(count).getCount(), add, v_bz_summe, p_gn, control_margin);
                // The element's own volume is its water content unless silica_gel is set.
                double v_bz_vp = v_vp_px;
                if (! silica_gel)
                    v_bz_vp = getGenerator().getElement(count).getVolume();

                PlantConfig c = new PlantConfig(plantType, ComponentType.ebHeizungsanlage);

                // Element entries are disabled and leave most options at zero or their none
                // values. Only pressures, reserve, spread factor and a few flags are copied from
                // the main settings.
                c.enabled = false;
                c.demand = v_vp1;
                c.extraDemand = 0;
                c.safetyValvePressure = p_sv;
                c.flowTemperature = wmz;
                c.returnTemperature = pz;
                c.staticHead = t_off;
                c.pressureLimit = flow_max;
                c.pressureRatio = vw;
                c.waterMin = p_bz_rx;
                c.waterContent = v_bz_vp;
                c.fillVolume = v_vp_px;
                c.heatPower = 0;
                c.systemTemperature = 0;
                c.unitOption = 0;
                c.fillOption = false;
                c.extraLoss = 0;
                c.hardnessLimit = 0;
                c.staticPressure = q_bzvp;
                c.reservePercent = p_gn;
                c.waterMax = 0;
                c.connectionMode = MultiStationMode.maKeine;
                c.optionsFlag = false;
                c.fillsetEnabled = false;
                c.treatmentEnabled = false;
                c.treatmentFactor = 0;
                c.systemPower = 0;
                c.heatingControl = HeatingControl.egKeine;
                c.fillControlEnabled = false;
                c.variomatCheck = false;
                c.separatorsEnabled = false;
                c.systemSeparator = false;
                c.separatorType = SeparatorType.esKeine;
                c.extendedFlag = false;
                c.generatorSeparators = false;
                c.spreadFactor = spread_factor;
                c.variomatMagEnabled = secondary_flag;
                c.extrasAllowed = flow_check;
                c.extrasEnabled = plate_hex;
                c.ratioLimit = getGenerator().getElement(count).calcHeatLoss();

                // Entry count + 1 belongs to element count. An existing entry is kept when sameAs
                // matches; otherwise it is replaced at the same index.
                if (temperatureList.size() > count + 1)    //dann Knoten bearbeiten
                {
                    VesselSizer temp = getVessel(count);
                    if (!temp.sameAs(c))  //dann neu einhängen
                    {
                        if (temperatureList.size() > count + 1)
                            temperatureList.remove(count + 1);
                        temperatureList.add(count + 1, new VesselSizer(context, c));
                    }
                }
                else
                {
                    // No entry exists at count + 1 yet. Earlier passes filled every lower slot, so
                    // the new entry lands at the end of the list.
                    if (temperatureList.size() > count + 1)
                        temperatureList.remove(count + 1);
                    temperatureList.add(count + 1, new VesselSizer(context, c));
                }
            }
            // ------------------------------------------------------------------

            while (temperatureList.size() > getGenerator().countSelected() + 1)
            {
                // Entries beyond the selected element count are dropped: with three old element
                // entries and one element still selected, size 4 shrinks to 2.
                temperatureList.remove(temperatureList.size() - 1);
            }
        }
        else
        {
            // Without a waived generator, only the main entry remains.
            while (temperatureList.size() > 1)
                temperatureList.remove(1);
        }
    }

    @Override
    protected final HeatingSystemLimits createPressures(Context context, Node node)
    {
        // HeatingSystemLimits reads a HeatingSystemCalc through NodeFactory for its heating factor
        // when its plant type is ptHeizungsanlage.
        return new HeatingSystemLimits(context, node, plantType);
    }

    @Override
    protected final GlycolSystem createTemperatures(Context context, Node node)
    {
        return new GlycolSystem(context, node);
    }

}
