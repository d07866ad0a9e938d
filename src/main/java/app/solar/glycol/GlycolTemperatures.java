/*
 * Validates and stores the temperature inputs of a glycol solar system: stillstand, evaporation,
 * minimum system temperature and glycol frost protection in percent. Each setter clamps its value
 * with validateRange and returns the InputField, which carries any notice. A setter can trigger
 * others. A new stillstand temperature is passed on to the evaporation setter. A new frost
 * protection re-checks the minimum system temperature, whose lower limit comes from the glycol
 * fraction. A changed evaporation temperature re-applies the minimum operating pressure of the
 * current solar design.
 */
package app.solar.glycol;

import android.content.Context;

import app.calc.vessel.GlycolSystem;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.system.SystemDesignBase;
import app.solar.system.TemperatureBase;
import app.util.MathHelper;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public final class GlycolTemperatures extends TemperatureBase {

	/**
	 * The superclass constructor restores saved values through the setters overridden here, so
	 * they run before this body; they touch only TemperatureBase fields, which are already
	 * assigned by then.
	 */
	protected GlycolTemperatures(final Context ctx, final Node configRoot) {
		super(ctx, configRoot);
	}

	/**
	 * Turns a percentage such as 40 into the fraction 0.4 before the curve is evaluated.
	 */
	private static final double minTempForGlycolPercent(final double percent) { return minTempForGlycolFraction(percent / 100.0); }

	// lowest allowed system temperature for the given glycol fraction
	private static final double minTempForGlycolFraction(final double fraction) {
		// y is the share left after the freeze factor; below 0.001 the curve is skipped and 2.0 is
		// returned.
		var y = 1.0 - GlycolSystem.getFreezeFactor(fraction);
		if (y < 0.001)
			return 2.0;
		// This is a cubic in y with no constant term, in Horner form; for y = 0.5 it gives
		// ((-159.527 + 46.9244) * 0.5 - 130.319) * 0.5 ≈ -93.31.
		return ((-319.054 * y + 46.9244) * y - 130.319) * y;
	}

	/** setter for {@link #frostProtection} */
	@Override
	public final InputField setFrostProtection(final Context ctx, final double value) {
		var field = validateRange(ctx, glycolMin, glycolMax, value, 1, R.string.id_463, R.string.cs_unit_procent);
		var validated = field.getNumberHolder().getValue();
		// Only values strictly between glycolMin and glycolMinBorder are raised to the border with
		// a notice; a value of exactly glycolMin passes unchanged.
		if (validated > glycolMin && validated < glycolMinBorder) {
			field.setFormattedText(ctx, R.string.id_1190, "Sie haben eine zu geringe Konzentration gewählt. Aus Korrosionsschutzgründen wird eine Mindestdosierung von 25% Glycol empfohlen. Dies entspricht einer Frostsicherheit von ca. -13 °C");
			validated = glycolMinBorder;
		}
		if (!ValueHelpers.isEqual(frostProtection, validated)) {
			frostProtection = validated;
			// The lower limit of the minimum system temperature depends on frost protection, so
			// the stored minimum goes through its setter again and is clamped to the new limit.
			setMinSystemTemp(ctx, getMinSystemTemp());
		}
		return field;
	}

	public final String describeEvaporation(final Context ctx) {
		// Equal evaporation and stillstand temperatures count as no evaporation. Otherwise the
		// first two placeholders get the evaporation and stillstand temperatures to one decimal,
		// and replaceNullSafe is then applied with "%" and an empty replacement.
		return ! isEvaporating()
		  ? getString(ctx, R.string.id_575, "keine Verdampfung")
		  : StringUtils.replaceNullSafe(getString(ctx, R.string.id_3185, "Verdampfung zwischen %0.1n °C und %0.1n °C")
		  .replaceFirst("%0.1n", StringUtils.formatDecimal(getEvaporationTemp(), 1))
		  .replaceFirst("%0.1n", StringUtils.formatDecimal(getStillstandTemp(), 1)), "%", "");
	}

	@Override
	public final double getStillstandTemp() { return stillstandTemp; }

	/** setter for {@link #minSystemTemp} */
	@Override
	public final InputField setMinSystemTemp(final Context ctx, final double value) {
		// The lower limit comes from the current frost protection through minTempForGlycolPercent,
		// so frost protection must be set before this value can be checked correctly.
		var field = validateRange(ctx, minTempForGlycolPercent(getFrostProtection()), systemTempMax, value, 0, R.string.id_646, R.string.id_743);
		var minSys = field.getNumberHolder().getValue();
		double maxEvaporationStillstand = MathHelper.max(getStillstandTemp(), getEvaporationTemp());
		// The value is compared with the larger of the stillstand and evaporation temperatures. If
		// it is higher, a notice is shown and that maximum is used.
		if (isGreater(minSys, maxEvaporationStillstand)) {
			field.setFormattedText(ctx, R.string.id_3398, "Die minimale Systemtemperatur darf nicht größer als die Sillstands- und die Verdampfungstemperatur sein!");
			minSys = maxEvaporationStillstand;
		}
		if (!ValueHelpers.isEqual(minSystemTemp, minSys)) {
			minSystemTemp = minSys;
		}
		return field;
	}

	public final double calcGlycolPercent() {
		var x = getFrostProtection() / 100;
		// Frost protection is passed as a fraction, so 35 becomes 0.35, and the fraction that
		// getDensityFraction returns is scaled back to percent.
		return GlycolSystem.getDensityFraction(getEvaporationTemp(), getMinSystemTemp(), x) * 100;
	}

	/** setter for {@link #stillstandTemp} */
	@Override
	public final InputField setStillstandTemp(final Context ctx, final double value) {
		var field = validateRange(ctx, stillstandMin, stillstandMax, value, 0, R.string.id_950, R.string.id_743);
		var validated = field.getNumberHolder().getValue();
		// An evaporation temperature not set by hand follows the new stillstand temperature; one
		// set by hand is only re-checked against it.
		if (!ValueHelpers.isEqual(stillstandTemp, validated)) {
			stillstandTemp = validated;
			boolean manual = evaporationManual;
			// Example: a manual evaporation of 110 with the stillstand lowered to 100 is capped to
			// 100 by setEvaporationTemp, which then clears evaporationManual because the two
			// values are equal.
			setEvaporationTemp(ctx, manual ? getEvaporationTemp() : validated);
		}
		return field;
	}

	public final double getFrostProtection() { return frostProtection; }

	/** setter for {@link #evaporationTemp} */
	@Override
	public final InputField setEvaporationTemp(final Context ctx, final double value) {
		// The range uses the copied stillstand limits, and the value is then capped at the
		// stillstand temperature.
		var field = validateRange(ctx, stillstandMinCopy, stillstandMaxCopy, value, 0, R.string.id_864, R.string.id_743);
		var validated = field.getNumberHolder().getValue();
		double stillstand = getStillstandTemp();
		if (isGreater(validated, stillstand)) {
			field.setFormattedText(ctx, R.string.id_3228, "Der Verdampfungsdruck darf nicht kleiner als die Stillstandstemperatur sein.");
			validated = stillstand;
		}
		if (! ValueHelpers.isEqual(evaporationTemp, validated)) {
			evaporationTemp = validated;
			// The caller never sets the manual flag; it follows from the stored value and is true
			// whenever that value differs from the stillstand temperature.
			evaporationManual = ! ValueHelpers.isEqual(evaporationTemp, stillstand);
			// re-apply the minimum operating pressure of the current design
			final SystemDesignBase<?, ?, ?, ?, ?> plant = NodeFactory.getInstance().peekSolar();
			final SolarPressure pressures = plant != null ? (SolarPressure)plant.getPressures() : null;
			if (pressures != null) {
				// At the pressure limit, the current operating pressure becomes the minimum;
				// otherwise the value from getMaxPressureLimit is applied.
				double pressure = pressures.isPressureAtLimit() ? pressures.getOperatingPressure() : pressures.getMaxPressureLimit(ctx);
				pressures.setMinOperatingPressure(ctx, pressure);
			}
		}
		return field;
	}

	public final double getMinSystemTemp() { return minSystemTemp; }

	public final double getEvaporationTemp() { return evaporationTemp; }

	/**
	 * The comparison is strict, so equal temperatures report no evaporation.
	 */
	public final boolean isEvaporating() { return getEvaporationTemp() < getStillstandTemp(); }

}
