/*
 * Keeps the pressure settings of a plant consistent with one another. Each pressure setter
 * validates its input against a min/max pair with ValueHelpers.validateRange, may clamp it against
 * neighbouring values, and returns an InputField holding the outcome, with message id_1245 after a
 * clamp. A change cascades in a fixed order: setPzMax sets pressureValue, updateFlowValue sets
 * flowValue, updatePressure sets pressure, and updateCapacity sets targetLevel. At each step a
 * changed flag records whether the stored value differs from its derived value. While the flag is
 * clear the value is recomputed from the derivation; once set, the stored value is only
 * revalidated. The static helpers hold the formulas these derivations use.
 */
package app.calc.vessel;

import android.content.Context;

import app.heating.model.PlantType;
import app.heating.sizing.PressureSettingsBase;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.regionmap.RegionResolver;
import app.util.MathHelper;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/**
 * State lives in inherited fields: pressure, flowValue, pressureValue, lowerLimit, maxValue,
 * targetLevel, advancedMode and the four changed flags.
 */
public final class HeatingSystemLimits extends PressureSettingsBase
{

    protected HeatingSystemLimits(Context context, Node node, PlantType ptype)
    {
        super(context, node, ptype);
    }

    // ---------------------------------------------------------------------------------------------
    public final double getHeatingFactor()
    {
        // Zero unless the plant is ptHeizungsanlage and NodeFactory holds a heating calculation.
        // In that case it is the water density factor at the glycol maximum temperature, with the
        // design flow turned from percent into a fraction, rounded to two places.
        double f = 0;
        if (plantType == PlantType.ptHeizungsanlage)
        {
            HeatingSystemCalc heating = NodeFactory.getInstance().peekHeating();
            if (heating != null)
            {
                GlycolSystem glycol = heating.getTemperatures();
                f = waterDensityFactor(glycol.getMaxTemperature(), glycol.getDesignFlow() / 100);
            }
        }
        return MathHelper.round(f, 2);
    }

    // ---------------------------------------------------------------------------------------------
    public static final double waterDensityFactor(double temperature, double v_water)
    {
        // Temperatures outside VE_T2 to VE_T3 give 0. Inside that range, the freeze factor K and
        // its complement W weight two exponential terms plus a mixed term, and exp(...) - 1 is
        // clamped at 0 by MathHelper.max.
        double f = 0;
        // nur im Bereich VE_T2 .. VE_T3 berechnet
        if ((temperature < VE_T2) || (temperature > VE_T3))
            f = 0;
        else
        {
            double K = GlycolSystem.getFreezeFactor(v_water);
            double W = 1 - K;
            f = Math.exp(K * (11.654 - 3796.2 / (temperature + 226.1)) + W * (10.456 - 4185.8 / (temperature + 231.27)) +
                    K * W * (4.91521 - 4.76247 * W - 2402.24 / (temperature + VE_T4) + 0.702168 * W * W + 1788.75 * W / (temperature + VE_T4) +
                            398890 / ((temperature + VE_T4) * (temperature + VE_T4)))) - 1;
        }

        return MathHelper.max(f, 0);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected final double defaultPressure()
    {
        // The default target level sits 1.5 above the current pressure; targetChanged is measured
        // against it.
        return getPressure() + 1.5;
    }

    private static final double calcPressureLimit(Context context, PlantType ptype, double pr1, double f_heat)
    {
        // Callers pass getPressureValue as pr1 and getLowerLimit as f_heat. Outside the secondary
        // heating case, the limit is 2.5 for pr1 below 1.3, pr1 + 1.2 up to 5, and (pr1 + 0.7) /
        // 0.9 capped at 10 above that.
        double limit;
        if (ptype == PlantType.ptHeizungsanlage && RegionResolver.hasSecondaryFlag())
            limit = ValueHelpers.isAtMost(f_heat, 1.6) ?
                    ValueHelpers.parseDouble(context, R.string.const_hz_druck_psv_swki_min) :
                        MathHelper.max(new double[]{1.3 * (f_heat + 0.3 + (ValueHelpers.isAtMost(f_heat, 3.7) ? 0.5 : 0.7)),
                            ValueHelpers.parseDouble(context, R.string.const_hz_druck_psv_swki_min),
                            pr1 / 0.6 * 1.3});
        else if (pr1 < 1.3)
            limit = 2.5;
        else if (pr1 <= 5)
            limit = pr1 + 0.7 + 0.5;
        else
            limit = MathHelper.min((pr1 + 0.7) / 0.9, 10);

        // auf halbe Schritte aufrunden, ab 6 auf ganze
        double rounded = (int) (limit * 2 + 0.999999) / 2.0;
        // For example, pr1 5.1 gives 5.8 / 0.9 = 6.44, rounded up to 6.5. Since that is 6 or more,
        // (int)(6.5 + 0.5) = 7; the secondary heating case keeps 6.5.
        return (ptype != PlantType.ptHeizungsanlage || !RegionResolver.hasSecondaryFlag()) && rounded >= 6 ?
                (int) (rounded + 0.5) : rounded;
    }

    private static final double roundToStandardSize(Context context, double limit, double flow, InputField result)
    {
        // flow is getPressureValue; the threshold is flow + 1 up to 5 and (flow + 0.6) / 0.9
        // above. A limit below the threshold is raised and rounded up: flow 2 and limit 2.5 give
        // (int)(6.999999) / 2.0 = 3.0, with id_1245 when result is given. A limit at or above the
        // threshold returns unrounded.
        double max_threshold = ValueHelpers.isAtMost(flow, 5) ? flow + 1 : (flow + 0.6) / 0.9;
        if (ValueHelpers.isLess(limit, max_threshold))
        {
            // auf halbe Schritte aufrunden, ab 6 auf ganze
            limit = (int) (max_threshold * 2 + 0.999999) / 2.0;
            if (ValueHelpers.isAtLeast(limit, 6)) limit = (int) (limit + 0.5);
            if (result != null) result.setResource(context, R.string.id_1245);
        }
        return limit;
    }

    public static final double adjustForSystemType(double gmax_psv, PlantType type)
    {
        // Derives a lower bound for the pressure from a flow value. The secondary heating case
        // divides by 1.3, values above 5 take 90 percent, and others subtract 0.5: 3.0 gives 2.5
        // and 6 gives 5.4.
        double setpoint = 0;
        if (type == PlantType.ptHeizungsanlage && RegionResolver.hasSecondaryFlag())
            setpoint = gmax_psv * 1.0 / 1.3;
        else if (gmax_psv > 5)
            setpoint = 0.9 * gmax_psv;
        else
            setpoint = gmax_psv - 0.5;

        return setpoint;
    }

    // ---------------------------------------------------------------------------------------------
    public final double getPressure()
    {
        return pressure;
    }

    private final InputField updatePressure(Context context, double pressure, boolean convert)
    {
        // The range check runs first. With convert, the value is only raised to pv_minus_sv,
        // without a message. Otherwise, values below pressureValue + 0.5 fall back to pv_minus_sv
        // and values above flowValue - 0.5 are cut to that limit, both with id_1245.
        InputField result = ValueHelpers.validateRange(context, pstMin, pstMax, pressure, 1, R.string.id_231, R.string.id_291);
        double new_pressure = result.getNumberHolder().getText();

        double pv_minus_sv = adjustForSystemType(getFlowValue(), plantType);
        double warning = getPressureValue() + WARNING_DIFFERENCE;
        double limit = getFlowValue() - LIMIT_DIFFERENCE;

        if (convert)
        {
            if (new_pressure < pv_minus_sv) new_pressure = pv_minus_sv;
        }
        else if (ValueHelpers.isLess(new_pressure, warning))
        {
            result.setResource(context, R.string.id_1245);
            new_pressure = pv_minus_sv;
        }
        else if (ValueHelpers.isGreater(new_pressure, limit))
        {
            result.setResource(context, R.string.id_1245);
            new_pressure = limit;
        }

        // Nothing cascades unless the value changed. While targetChanged is clear, targetLevel is
        // recomputed as pressure + 1.5; otherwise the stored target is revalidated through
        // setPoMin.
        if (!ValueHelpers.isEqual(this.pressure, new_pressure))
        {
            this.pressure = new_pressure;
            pressureChanged = !ValueHelpers.isEqual(this.pressure, pv_minus_sv);

            if (!isTargetChanged()) updateCapacity(context, defaultPressure(), true);
            else setPoMin(context, getTargetLevel());
        }

        return result;
    }

    @Override
    public final InputField setPstMin(Context context, double p_ventil)
    {
        return updatePressure(context, p_ventil, false);
    }

    // ---------------------------------------------------------------------------------------------
    public final double getFlowValue()
    {
        return flowValue;
    }

    private final InputField updateFlowValue(Context context, double limit, boolean convert)
    {
        // result starts empty and keeps roundToStandardSize's message if one was set; otherwise
        // the range check's field is returned. With convert, the limit is only raised to
        // calcPressureLimit.
        InputField result = ValueHelpers.newValueList();
        if (convert)
        {
            double min_limit = calcPressureLimit(context, plantType, getPressureValue(), getLowerLimit());
            if (limit < min_limit) limit = min_limit;
        }
        else limit = roundToStandardSize(context, limit, getPressureValue(), result);
        // While the secondary region flag is set, psvSwkiMin replaces psvMin as the lower bound.
        InputField range = ValueHelpers.validateRange(context, RegionResolver.hasSecondaryFlag() ? psvSwkiMin : psvMin,
                psvMax, limit, 1, R.string.id_243, R.string.id_291);
        double new_flow = range.getNumberHolder().getText();
        if (!result.isFilled()) result = range;

        // With convert, the cascade runs even for an unchanged value, so a recomputed
        // pressureValue still reaches updatePressure.
        if (!ValueHelpers.isEqual(flowValue, new_flow) || convert)
        {
            flowValue = new_flow;
            double pv_minus_sv = calcPressureLimit(context, plantType, getPressureValue(), getLowerLimit());
            flowChanged = !ValueHelpers.isEqual(flowValue, pv_minus_sv);

            if (!isPressureChanged()) updatePressure(context, pstMin, true);
            else setPstMin(context, getPressure());
        }

        return result;
    }

    @Override
    public final InputField setPzMin(Context context, double waterpressure)
    {
        return updateFlowValue(context, waterpressure, false);
    }

    // ---------------------------------------------------------------------------------------------
    public final double getPressureValue()
    {
        return pressureValue;
    }

    private final double getSafetyMargin()
    {
        // The margin kept above the lower limit is 0.3 for heating plants with the secondary
        // region flag and 0.2 otherwise.
        double margin = 0.2;
        if (plantType == PlantType.ptHeizungsanlage && RegionResolver.hasSecondaryFlag())
            margin = 0.3;

        return margin;
    }

    @Override
    public final InputField setPzMax(Context context, double pzMax)
    {
        // After the peMin..peMax check, a value below maxValue (set by setInflow) is raised to it.
        InputField result = ValueHelpers.validateRange(context, peMin, peMax, pzMax, 1, R.string.id_798, R.string.id_291);
        double new_pressure = result.getNumberHolder().getText();

        double limit = getMaxValue();
        if (ValueHelpers.isLess(new_pressure, limit))
        {
            result.setResource(context, R.string.id_1245);
            new_pressure = limit;
        }

        // Values at or below lowerLimit + heating factor are lifted one margin above that, and
        // limit2 follows, so the forced value leaves maxChanged clear. For example, lowerLimit
        // 1.0, factor 0.5 and margin 0.2 turn 1.4 into 1.7.
        double warning = getLowerLimit() + getHeatingFactor();
        double limit2 = getLowerLimit() + getSafetyMargin();
        if (ValueHelpers.isAtMost(new_pressure, warning))
        {
            result.setResource(context, R.string.id_1245);
            new_pressure = warning + getSafetyMargin();
            limit2 = new_pressure;
        }

        if (!ValueHelpers.isEqual(pressureValue, new_pressure))
        {
            pressureValue = new_pressure;
            maxChanged = !ValueHelpers.isEqual(pressureValue, limit2) &&
                    !ValueHelpers.isEqual(pressureValue, getMaxValue());

            // While flowChanged is clear, the flow is recomputed from calcPressureLimit; otherwise
            // the stored flow is revalidated through setPzMin against the new pressureValue.
            if (!isFlowChanged())
                updateFlowValue(context, calcPressureLimit(context, plantType, getPressureValue(), getLowerLimit()), true);
            else setPzMin(context, getFlowValue());
        }

        return result;
    }

    // ---------------------------------------------------------------------------------------------
    private final InputField updateCapacity(Context context, double target, boolean convert)
    {
        InputField result;
        // Derived targets from convert skip the pnspMin..pnspMax check and return an empty field.
        if (!convert)
        {
            result = ValueHelpers.validateRange(context, pnspMin, pnspMax, target, 1, R.string.id_1446, R.string.id_291);
            target = result.getNumberHolder().getText();
        }
        else
            result = ValueHelpers.newValueList();

        if (!ValueHelpers.isEqual(target, targetLevel))
        {
            targetLevel = target;
            // targetChanged compares against pressure + 1.5 as it stands at the time of the
            // change.
            targetChanged = !ValueHelpers.isEqual(targetLevel, defaultPressure());
        }

        return result;
    }

    @Override
    public final InputField setStatic(Context context, double pStart)
    {
        // The range is poMin..poMax; the cascade below runs only when the lower limit actually
        // changes.
        InputField result = ValueHelpers.validateRange(context, poMin, poMax, pStart, 1, R.string.id_948, R.string.id_291);
        double new_setpoint = result.getNumberHolder().getText();

        if (!ValueHelpers.isEqual(lowerLimit, new_setpoint))
        {
            lowerLimit = new_setpoint;
            // maxChanged chooses between revalidating the stored value and applying the new lower
            // limit, which setPzMax raises by the heating factor and the margin.
            setPzMax(context, isMaxChanged() ? getPressureValue() : lowerLimit);
        }

        return result;
    }

    @Override
    public final InputField setPoMin(Context context, double pTarget)
    {
        return updateCapacity(context, pTarget, false);
    }

    // ---------------------------------------------------------------------------------------------
    public final double getLowerLimit()
    {
        return lowerLimit;
    }

    @Override
    public final InputField setInflow(Context context, double capacity)
    {
        // Unlike the other setters, maxValue is stored and setPzMax called even when the value is
        // unchanged.
        InputField result = ValueHelpers.validateRange(context, pzMin, pzMax, capacity, 1, R.string.id_2578, R.string.id_291);
        maxValue = result.getNumberHolder().getText();

        setPzMax(context, isMaxChanged() ? getPressureValue() : maxValue);

        return result;
    }

    // ---------------------------------------------------------------------------------------------
    public final double getMaxValue()
    {
        return maxValue;
    }

    // ---------------------------------------------------------------------------------------------
    public final double getTargetLevel()
    {
        return targetLevel;
    }

    // ---------------------------------------------------------------------------------------------
    public final boolean isAdvancedMode()
    {
        return advancedMode;
    }

    public final InputField setAdvancedMode(boolean advancedHc)
    {
        InputField result = ValueHelpers.newValueList();
        // No range check is made here; the returned field comes straight from newValueList.
        if (advancedMode != advancedHc) advancedMode = advancedHc;

        return result;
    }

    // ---------------------------------------------------------------------------------------------

    protected final boolean isPressureChanged()
    {
        return pressureChanged;
    }

    protected final boolean isFlowChanged()
    {
        return flowChanged;
    }

    protected final boolean isMaxChanged()
    {
        return maxChanged;
    }

    protected final boolean isTargetChanged()
    {
        return targetChanged;
    }

    /**
     * VE_T2 and VE_T3 bound the temperature range that waterDensityFactor evaluates.
     */
    private static final double VE_T2 = 50;
    private static final double VE_T3 = 230;
    /**
     * Added to the temperature in waterDensityFactor's mixed term.
     */
    private static final double VE_T4 = 273.15;

    /**
     * The gap the pressure must keep below flowValue.
     */
    private static final double LIMIT_DIFFERENCE = 0.5;
    /**
     * The gap the pressure must keep above pressureValue before it falls back to its derived
     * value.
     */
    private static final double WARNING_DIFFERENCE = 0.5;
}
