/*
 * Holds a plant's pressure inputs: static, circulation pressure difference, minimum operating,
 * response and plant-end pressures, each with limits from string resources. The constructor first
 * restores the three manual flags, so that the subclass apply methods can see them while saved
 * values are pushed through the setters. Pressure is then re-applied with adjustRange true. The
 * minimum operating pressure is stored without a check; SystemDesignBase.validateConfig later runs
 * it through setMinOperatingPressure.
 */
package app.solar.system;

import android.content.Context;

import app.calc.vessel.HeatingSystemLimits;
import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

// Pressure inputs of a plant, restored from the "druecke" node.
public abstract class PressureBase extends ValueHelpers {

	protected final double staticPressureMin, staticPressureMax, pressureDiffCircMin, pressureDiffCircMax, responseMin, responseMax, plantEndMin,
	  plantEndMax, minOperatingMin, minOperatingMax;
	//
	protected final PlantType systemType;

	protected double staticPressure = 0.0, pressureDiffCirc = 0.0, minOperatingPressure = 0.0, responsePressure = 0.0, plantEndPressure = 0.0;
	protected boolean minOperatingManual = false, responseManual = false, plantEndManual = false, lockedFlag = false;

	protected PressureBase(final Context ctx, final Node configRoot, final PlantType systemType) {
		staticPressureMin = parseDouble(ctx, R.string.const_so_druck_statisch_min);
		staticPressureMax = parseDouble(ctx, R.string.const_so_druck_statisch_max);
		pressureDiffCircMin = parseDouble(ctx, R.string.const_so_druck_druckdiffumwaelz_min);
		pressureDiffCircMax = parseDouble(ctx, R.string.const_so_druck_druckdiffumwaelz_max);
		responseMin = parseDouble(ctx, R.string.const_so_druck_ansprech_min);
		responseMax = parseDouble(ctx, R.string.const_so_druck_ansprech_max);
		plantEndMin = parseDouble(ctx, R.string.const_so_druck_anlagen_min);
		plantEndMax = parseDouble(ctx, R.string.const_so_druck_anlagen_max);
		minOperatingMin = parseDouble(ctx, R.string.const_so_druck_mindestbetrieb_min);
		minOperatingMax = parseDouble(ctx, R.string.const_so_druck_mindestbetrieb_max);

		this.systemType = systemType;
		minOperatingManual = readBoolean(configRoot, "mindestbetriebManuell", false);
		responseManual = readBoolean(configRoot, "ansprechManuell", false);
		plantEndManual = readBoolean(configRoot, "anlagenendManuell", false);

		// restore saved values
		setPlantEndPressure(ctx, readDouble(configRoot, "statisch", 0.0));
		setPressureDiffCirc(ctx, readDouble(configRoot, "druckdiffUmwaelz", 0.0));
		// This is assigned directly, with no range check, until validateConfig re-applies it.
		minOperatingPressure = readDouble(configRoot, "mindestbetrieb", 0.0);
		// setStaticPressure routes to applyPressureDiffCirc with adjustRange false, and here it
		// gets the value saved under "ansprech".
		setStaticPressure(ctx, readDouble(configRoot, "ansprech", 0.0));
		// This runs while the manual flags are still set, with both adjustRange and overwriteFalse
		// true; the pressure is first passed through adjustForSystemType for the plant type.
		applyPressure(ctx, HeatingSystemLimits.adjustForSystemType(getPressure(), systemType), true, true);

		// the manual flags only apply while restoring
		minOperatingManual = false;
		responseManual = false;
		plantEndManual = false;
	}

	/**
	 * Never adjusts the range; only the constructor-driven calls can pass true.
	 */
	public final InputField setStaticPressure(final Context ctx, final double value) { return applyPressureDiffCirc(ctx, value, false); }

	/**
	 * Public callers always pass overwriteFalse as false.
	 */
	public final InputField setResponsePressure(final Context ctx, final double value, final boolean adjustRange) { return applyPressure(ctx, value, adjustRange, false); }

	protected abstract InputField applyPressure(final Context ctx, final double value, final boolean adjustRange, final boolean overwriteFalse);

	public abstract double getPressure();

	/** setter for {@link #plantEndPressure} */
	public abstract InputField setPlantEndPressure(final Context ctx, final double value);

	/** setter for {@link #pressureDiffCirc} */
	public abstract InputField setPressureDiffCirc(final Context ctx, final double value);

	protected abstract InputField applyPressureDiffCirc(final Context ctx, final double value, final boolean adjustRange);

	/**
	 * Always applies with adjustRange false.
	 */
	public final InputField setMinOperatingPressure(final Context ctx, final double value) { return applyMinOperatingPressure(ctx, value, false); }

	protected abstract InputField applyMinOperatingPressure(final Context ctx, final double value, final boolean adjustRange);

}
