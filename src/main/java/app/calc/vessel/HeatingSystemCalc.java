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
import app.util.result.ResultSink;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.Node;

/**
 * Keeps its vessels in temperatureList. Slot 0 is the main vessel. Slots 1..n hold one vessel per
 * component, and these exist only while the components are waived.
 */
public final class HeatingSystemCalc extends HeatingSystemBase<GlycolSystem, HeatingSystemLimits, SafetyComponentList, ConsumptionList, DegassingSystem, VesselSizer>
{
    public HeatingSystemCalc(Context context, Node node)
    {
        super(context, node, PlantType.ptHeizungsanlage);
    }

    /**
     * Index is shifted by one, so getVessel(-1) is the main vessel at slot 0 and getVessel(0) is
     * the first component vessel at slot 1.
     */
    public final VesselSizer getVessel(int index)
    {
        return ListHelper.getOrNull(temperatureList, index + 1);
    }

    /**
     * Returns an empty list when no vessel exists. With full, it returns a single point at 10 °C
     * taken from the main vessel's entry. Otherwise it returns one point per 10 °C step up to the
     * flow temperature.
     */
    public final List<Point2> calcExpansionPoints(boolean full)
    {
        List<Point2> list = new ArrayList<>();
        if (temperatureList.size() > 0)
        {
            double p0 = getGlycol().getExpansionPercent();
            double ve, v, vw;
            if (getComponents().isPulsationMode())
            {
                // Pulsation mode reads the first component vessel (slot 1), so that slot must
                // exist here.
                v = 2 * getVessel(0).getNominalVolume();
                vw = getComponents().getTotalVolume() + getConsumption().getVolume();
                ve = (getLimits().getPressure() - getLimits().getPressureValue()) * v / (getLimits().getPressure() + 1) - p0 * vw / 100;
            } else
            {
                // The components are waived and there is no consumption volume, so the first
                // component vessel and component stand in for the main vessel.
                if (needsVolumeCheck())
                {
                    v = getVessel(0).getNominalVolume();
                    ve = getVessel(0).getExpansionVolume();
                    vw = getComponents().getComponent(0).getVolume();
                } else
                {
                    VesselSizer mainVessel = getMainVessel();
                    // Only the full variant uses the full volume. The stepped curve uses the
                    // nominal volume.
                    v = ! full ? mainVessel.getNominalVolume() : mainVessel.getFullVolume();
                    ve = getMainVessel().getExpansionVolume();
                    vw = getComponents().isWaived() ? getConsumption().getVolume() : getConsumption().getVolume() + getComponents().getTotalVolume();
                }
            }
            if (! full)
            {
                // ein Punkt je 10 °C, mindestens einer
                double temperature = 10;
                int i = 1;
                do
                {
                    double density = GlycolSystem.getDensityFraction(temperature, 10, getGlycol().getConcentration() / 100);
                    // Above the return temperature, the density is averaged with the density at
                    // the return temperature.
                    if (temperature > getGlycol().getReturnTemperature())
                        density = (density + GlycolSystem.getDensityFraction(getGlycol().getReturnTemperature(), 10, getGlycol().getConcentration() / 100)) / 2;
                    double phi2 = v - density * vw - ve;
                    if (getMainVessel() != null) phi2 -= getMainVessel().getBufferVolume();
                    // Gauge pressure plus 1 gives absolute pressure, and the trailing -1 turns the
                    // ratio back into gauge. Example: v 100, pressure value 1.5, phi2 50 gives
                    // 100*2.5/50-1 = 4.
                    double d = MathHelper.divideSafe(v * (getLimits().getPressureValue() + 1), phi2) - 1;
                    list.add(new Point2(temperature, d));
                    i++;
                    // The temperature is recomputed from the counter rather than summed, so it
                    // stays an exact multiple of 10. The do-while always yields the 10 °C point,
                    // even when the flow temperature is below 10.
                    temperature = i * 10;
                } while (temperature <= getGlycol().getFlowTemperature());
            }
            else list.add(new Point2(10, Entry.toDouble(getMainVessel().getEntry())));
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------
    public static final double capacityFactor(double capacity, double max, double min)
    {
        // divideSafe covers equal temperatures. Example: capacity 100 between 70 and 50 gives
        // 86.1244/20 ≈ 4.31.
        return MathHelper.divideSafe(0.861244 * capacity, Math.abs(max - min));
    }

    /**
     * Mean of the density fractions at both temperatures, as a percent. Note that p2 is passed
     * second and p0 third to getDensityFraction.
     */
    private static final double averageCapacity(double max, double min, double p0, double p2)
    {
        return (GlycolSystem.getDensityFraction(max, p2, p0) + GlycolSystem.getDensityFraction(min, p2, p0)) / 2 * 100;
    }

    /**
     * Requires p2 > p1 + 0.25 for a positive finite result. Example: phi 1000, ve 4, p1 1.5, p2 3
     * gives 40*2.75*4/(1.25*2.5) = 140.8.
     */
    private static final double calcVesselVolume(double phi, double ve, double p1, double p2)
    {
        double p1_abs = p1 + 1;
        return phi * ve / 100 * (p1_abs + 0.25) * (1 + p2) / ((p2 - p1 - 0.25) * p1_abs);
    }

    /**
     * count -1 sizes the main vessel and count >= 0 sizes the vessel for that component. Callers
     * pass the maximum pressure as ve_factor and the pressure value as p1.
     */
    private static final double calcVolume(int count, double capacity, double phi, boolean heatpump,
                                           double ve_factor, double p1, double f, double v_bz,
                                           SafetyComponentList vbz, BoilerStandard bz_type,
                                           double p2, int factor, boolean add, double v_wp, double phi_perc,
                                           double p0)
    // Schritt 1: Volumenberechnung
    {
        double vv = 0;

        // With heatpump set, the main vessel gets no volume.
        if (count < 0 && heatpump)
            return 0;

        // A component vessel uses that component's volume, or phi when heatpump is set. The main
        // vessel uses phi (consumption plus components) unless the components are waived, in which
        // case it keeps the consumption volume.
        if (count != -1)
        {
            if (! heatpump)
                capacity = vbz != null ? vbz.getComponent(count).getVolume() : 0;
            else
                capacity = phi;
        }
        else if (vbz == null || ! vbz.isWaived())
            capacity = phi;

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Volumen ohne Volumenvorlage: Va " + capacity + " Liter");

        // Expansion is either a density fraction at v_bz, for per-circuit temperatures on a
        // component, or the percentage p2 turned into a fraction.
        double ve = ((bz_type == BoilerStandard.baTemperaturenInDenHeizkreisen) && (count >= 0)) ?
                GlycolSystem.getDensityFraction(v_bz, p0, f) :
                p2 / 100;
        // With the secondary flag, the volume is scaled by the spread factor and vv stays 0.
        // Otherwise vv adds phi_perc percent as a reserve.
        if (RegionResolver.hasSecondaryFlag())
            capacity *= SpreadFactorTable.getSpreadFactor(v_bz, factor);
        else
            vv = capacity * phi_perc / 100;

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Volumen mit Volumenvorlage: Vv " + vv + " Liter");

        ve *= capacity;

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Volumen mit Ausdehnung, ohne Vv: Ve " + ve + " Liter");

        // Needs ve_factor > p1. Example: ve+vv 20, ve_factor 2.5, p1 1.5 gives 20*3.5/1 = 70.
        double vn = (ve + vv) * (ve_factor + 1) / (ve_factor - p1);

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Volumen mit Drücken: Vn " + vn + " Liter");

        // The cap only applies to component vessels and only when add is set. In that case v_wp is
        // the non-zero component volume sum.
        if ((count >= 0) && add)
            vn = minVolumeFactor(p1, v_wp, capacity, vn);

        // Example: 70 becomes 49.
        if (heatpump) vn *= 0.7;

        if (Logger.enabled)
            Logger.debug(HeatingSystemCalc.class, "Endgültiges Nennvolumen: Vn " + vn + " Liter");

        return vn;
    }

    /**
     * Takes the smaller of vn and a bound proportional to v_mz/v_wp. Example: f 1.5, v_mz 100,
     * v_wp 50 gives 8*4.5*100/50 = 72.
     */
    static final double minVolumeFactor(double f, double v_wp, double v_mz, double vn)
    {
        return MathHelper.min(vn, MathHelper.divideSafe((f + 1.7) / 0.4 * 4.5 * v_mz, v_wp));
    }

    /**
     * True only for pulsation mode with components not waived and a component count other than 2.
     */
    public final boolean isPressureBased()
    {
        return (getComponents().getComponentCount() != 2) &&
                (! getComponents().isWaived()) &&
                getComponents().isPulsationMode();
    }

    /**
     * The per-circuit method averages both expansion values. Other methods average the densities
     * at flow and return temperature.
     */
    private final double calcEffectiveVolume(double f, double p0)
    {
        return getGlycol().getCalculationMethod() == BoilerStandard.baTemperaturenInDenHeizkreisen ?
                0.5 * (getGlycol().getExpansion(false) + getGlycol().getExpansion(true)) :
                averageCapacity(getGlycol().getFlowTemperature(), getGlycol().getReturnTemperature(), f, p0);
    }

    /**
     * True only when the components are waived and the consumption volume is at most 0.
     */
    private final boolean needsVolumeCheck()
    {
        return getComponents().isWaived() &&
                ValueHelpers.isAtMost(getConsumption().getVolume(), 0);
    }

    @Override
    protected final DegassingSystem createSettings(Context context, Node node)
    {
        return new DegassingSystem(context, node, plantType);
    }

    public final VesselSizer getMainVessel()
    {
        return getVessel(- 1);
    }

    /**
     * Returns a new list of slots 1..n. It is empty when only the main vessel exists.
     */
    public final List<VesselSizer> getAdditionalVessels()
    {
        List<VesselSizer> list = new ArrayList<>();
        for (int i = 1; i < temperatureList.size(); i++)
            list.add(temperatureList.get(i));
        return list;
    }

    @Override
    protected final SafetyComponentList createHeatingSystem(Context context, Node node, PlantType type)
    {
        return new SafetyComponentList(context, node, type);
    }

    @Override
    protected final ConsumptionList createVessel(Context context, Node node, GlycolSystem glycol, SafetyComponentList dataset)
    {
        return new ConsumptionList(context, node, plantType, glycol, dataset);
    }

    /**
     * Rebuilds the main vessel config at slot 0. When the components are waived, it also rebuilds
     * one vessel per component and trims the list to match; otherwise it keeps only slot 0.
     */
    @Override
    public final void initWithFlag(Context context, boolean restrictSupply)
    {
        // Degassing is refreshed first because its model, variant and flags are read below.
        if (getDegassing().needsUpdate()) getDegassing().update(context);

        double vw = getLimits().getPressure();
        double t_off = getLimits().getPressureValue();
        double v_vp = getConsumption().getVolume();
        double v_vp_px = v_vp + getComponents().getTotalVolume();
        boolean silica_gel = isPressureBased();
        double generator_kind = getComponents().getGeneratorKind();
        double p_sv = getLimits().getFlowValue();
        int p_element = getComponents().getGeneratorKind();
        double security = getGlycol().getConcentration();
        double ve_factor = security / 100;
        double control_margin = getGlycol().getFillTemperature();
        int wmz = getDegassing().getModel();
        int pz = getDegassing().getVariant();
        double flow_max = getLimits().getTargetLevel();
        double q_bzvp = getLimits().getLowerLimit();
        double flow_security = getGlycol().getMaxTemperature();
        double phi = getGlycol().getReturnTemperature();

        boolean bypass = getDegassing().hasBypass();
        boolean heating_circuits = getDegassing().hasHeatingCircuits();
        boolean pressure_relief = getDegassing().hasPressureRelief();
        SeparatorType desander = getDegassing().getSeparator();
        MultiStationMode dual_system = getDegassing().isDualUnit() ? MultiStationMode.maDoppelaggregat : MultiStationMode.maKeine;
        boolean flow_check = getGlycol().hasFlowCheck();
        boolean plate_hex = getGlycol().getProtectionMeasure() == ProtectionMeasure.msVorschaltgefaess;
        boolean secondary_flag = ! getComponents().isWaived() && RegionResolver.hasPrimaryFlag();
        TemperatureLimit temperature_limit = getDegassing().getTemperatureLimit();
        FillType filling = getDegassing().getFillType();

        double v_mz;
        // Waived components do not add to the water volume.
        if (getComponents().isWaived()) v_mz = v_vp;
        else v_mz = v_vp_px;
        double t_gn = getGlycol().getFlowTemperature();
        double p_exp = getGlycol().getExpansionPercent();
        double spread_factor = SpreadFactorTable.getSpreadFactor(t_gn, p_element);
        double p_gn = getConsumption().getReservePercent();

        // Schritt 1: Volumenberechnung
        double vn = calcVolume(- 1, v_vp, v_vp_px, silica_gel, vw, t_off, ve_factor, t_gn,
                getComponents(), getGlycol().getCalculationMethod(), p_exp, p_element, false, 0, p_gn, control_margin);

        // Schritt 2: Effektives Volumen
        double veff = calcEffectiveVolume(ve_factor, control_margin);

        double vvp = calcVesselVolume(v_mz, veff, t_off, vw);

        double t_zn = getConsumption().getAdditionalVolume();

        // ------------------------------------------------------------------
        // Hauptvordruckgefäß
        // ------------------------------------------------------------------
        if (! restrictSupply || ! getComponents().isWaived() || (temperatureList.size() == 0))
        {
            PlantConfig settings = new PlantConfig(plantType, ComponentType.ebHeizungsanlage);

            settings.enabled = true;
            settings.nominalVolume = vn;
            settings.expansionVolume = vvp;
            settings.flowValue = p_sv;
            settings.model = wmz;
            settings.variant = pz;
            settings.pressureValue = t_off;
            settings.targetLevel = flow_max;
            settings.pressure = vw;
            settings.expansionPercent = veff;
            settings.waterVolume = v_mz;
            settings.totalVolume = v_vp_px;
            settings.generatorKindValue = generator_kind;
            settings.maxTemperature = flow_security;
            settings.returnTemperature = phi;
            settings.hasAntifreeze = ve_factor > 0;
            settings.extraVolume = 0;
            settings.refillVolume = getDegassing().getRefillVolume(false);
            settings.lowerLimit = q_bzvp;
            settings.reservePercent = p_gn;
            settings.additionalVolume = t_zn;
            settings.multiStationMode = dual_system;
            settings.userConfigured = false;
            settings.heatingGroups = getDegassing().hasHeatingGroups();
            settings.brine = getDegassing().usesBrine();
            // countCells fills mz and result, which are read into the config further down.
            AtomicBoolean mz = new AtomicBoolean();
            ResultSink result = new ResultSink();
            settings.cellCount = getComponents().countCells(mz, result);
            settings.generatorKind = getComponents().getGeneratorKind();
            settings.control = getDegassing().getControl();
            settings.systemPump = getDegassing().hasSystemPump();
            settings.bypass = bypass;
            settings.heatingCircuits = heating_circuits;
            settings.pressureRelief = pressure_relief;
            settings.separator = desander;
            settings.primary = true;
            settings.networkProtection = getDegassing().hasNetworkProtection();
            settings.spreadFactor = spread_factor;
            settings.secondaryFlag = secondary_flag;
            settings.temperatureLimit = temperature_limit;
            settings.fillType = filling;
            settings.pressureBased = silica_gel;
            settings.multiCell = mz.get();
            settings.cellResult = result.getValue();
            settings.flowCheck = flow_check;
            settings.plateHeatExchanger = plate_hex;
            settings.equipment = getComponents().getEquipment();
            settings.oenorm = getGlycol().getCalculationMethod() == BoilerStandard.baOenorm;

            // Short-circuit keeps getMainVessel from being called on an empty list. A config that
            // applyConfig rejects replaces slot 0 with a new vessel.
            if ((temperatureList.size() == 0) ||
                    !getMainVessel().applyConfig(settings))
            {     //dann einhängen
                if (temperatureList.size() > 0)
                    temperatureList.remove(0);
                temperatureList.add(0, new VesselSizer(context, settings));
            }
        }

        double p_bz_rx = getGlycol().getExpansionPercent();
        if (getComponents().isWaived())
        {
            double v_bz_summe = 0;
            // Slot 0 is filled at this point: either it already existed or it was just created
            // above.
            boolean add = getMainVessel().isEnabled() && Entry.isActiveOf(getMainVessel().getEntry());
            // The sum is only gathered when the cap in calcVolume will use it. Otherwise it stays
            // 0.
            if (add)
            {
                for (int zy = 0; zy < getComponents().getComponentCount(); zy++)
                {
                    v_bz_summe = v_bz_summe + getComponents().getComponent(zy).getVolume();
                }
            }

            // ------------------------------------------------------------------
            // ein Eintrag je Komponente
            // ------------------------------------------------------------------
            for (int count = 0; count < getComponents().getComponentCount(); count++)
            {
                // Reassigned per component. The main vessel's config already holds its own value.
                spread_factor = SpreadFactorTable.getSpreadFactor(t_gn, getComponents().getComponent(count).getKind());
                double v_vp1 = calcVolume(count, v_vp, v_vp_px, silica_gel, vw, t_off,
                        ve_factor, t_gn, getComponents(), getGlycol().getCalculationMethod(), p_exp,
                        getComponents().getComponent(count).getKind(), add, v_bz_summe, p_gn, control_margin);
                // In pressure-based mode each component vessel reports the total volume.
                double v_bz_vp = v_vp_px;
                if (! silica_gel)
                    v_bz_vp = getComponents().getComponent(count).getVolume();

                PlantConfig c = new PlantConfig(plantType, ComponentType.ebHeizungsanlage);

                // Component vessels start disabled with no expansion volume and no heater data.
                c.enabled = false;
                c.nominalVolume = v_vp1;
                c.expansionVolume = 0;
                c.flowValue = p_sv;
                c.model = wmz;
                c.variant = pz;
                c.pressureValue = t_off;
                c.targetLevel = flow_max;
                c.pressure = vw;
                c.expansionPercent = p_bz_rx;
                c.waterVolume = v_bz_vp;
                c.totalVolume = v_vp_px;
                c.generatorKindValue = 0;
                c.maxTemperature = 0;
                c.returnTemperature = 0;
                c.hasAntifreeze = false;
                c.extraVolume = 0;
                c.refillVolume = 0;
                c.lowerLimit = q_bzvp;
                c.reservePercent = p_gn;
                c.additionalVolume = 0;
                c.multiStationMode = MultiStationMode.maKeine;
                c.userConfigured = false;
                c.heatingGroups = false;
                c.brine = false;
                c.cellCount = 0;
                c.generatorKind = 0;
                c.control = HeatingControl.egKeine;
                c.systemPump = false;
                c.bypass = false;
                c.heatingCircuits = false;
                c.pressureRelief = false;
                c.separator = SeparatorType.esKeine;
                c.primary = false;
                c.networkProtection = false;
                c.spreadFactor = spread_factor;
                c.secondaryFlag = secondary_flag;
                c.flowCheck = flow_check;
                c.plateHeatExchanger = plate_hex;
                c.equipment = getComponents().getComponent(count).getEquipment();

                // An existing slot is updated in place. If applyConfig rejects the config, a fresh
                // vessel replaces it. A missing slot is appended.
                if (temperatureList.size() > count + 1)    //dann Knoten bearbeiten
                {
                    VesselSizer temp = getVessel(count);
                    if (!temp.applyConfig(c))  //dann neu einhängen
                    {
                        if (temperatureList.size() > count + 1)
                            temperatureList.remove(count + 1);
                        temperatureList.add(count + 1, new VesselSizer(context, c));
                    }
                }
                else
                {
                    if (temperatureList.size() > count + 1)
                        temperatureList.remove(count + 1);
                    temperatureList.add(count + 1, new VesselSizer(context, c));
                }
            }
            // ------------------------------------------------------------------

            while (temperatureList.size() > getComponents().getComponentCount() + 1)
            {
                temperatureList.remove(temperatureList.size() - 1);
            }
        }
        else
        {
            // Without waived components, only the main vessel is kept.
            while (temperatureList.size() > 1)
                temperatureList.remove(1);
        }
    }

    @Override
    protected final HeatingSystemLimits createDataset(Context context, Node node)
    {
        return new HeatingSystemLimits(context, node, plantType);
    }

    @Override
    protected final GlycolSystem createNode(Context context, Node node)
    {
        return new GlycolSystem(context, node);
    }

}
