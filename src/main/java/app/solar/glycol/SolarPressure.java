/*
 * Keeps the pressure chain of the glycol solar system: start pressure, circuit difference, minimum
 * operating pressure, response pressure and plant end pressure. Changing the start pressure or the
 * difference reruns applyMinOperatingPressure. That method sets the response pressure through
 * applyPressureDiffCirc, which in turn sets the end pressure through applyPressure. Each value
 * records in a manual flag whether it differs from its derived value, and a manual value is
 * reapplied unchanged when upstream values move. System pressure is read from the temperatures of
 * the solar system NodeFactory holds, and lowering it means stepping the evaporation temperature
 * down.
 */
package app.solar.glycol;

import android.content.Context;

import app.calc.vessel.HeatingSystemLimits;
import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.system.PressureBase;
import app.util.MathHelper;
import app.util.parse.RowTag;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public final class SolarPressure extends PressureBase {

	protected SolarPressure(Context context, Node xmlNode, PlantType systemType) {
		super(context, xmlNode, systemType);
	}
	/**
	 * The safe variant never returns less than 6; for example, operating pressure 2 gives 6 and
	 * operating pressure 5 gives 8.
	 */
	private static final double calculateSafePressure(double value, double operating) {
		return roundPressureStep(value, operating, false);
	}
	/**
	 * Accepts a sum up to 6.8, with a small tolerance; for example 4 + 2.8 passes and 4 + 2.9
	 * fails.
	 */
	private static final boolean isWithinLimit(double vorlagedruck, double pressureDiffCirc) {
		return (vorlagedruck + pressureDiffCirc - 0.0001) <= 6.8;
	}
	/**
	 * The target is the current system pressure minus the given excess, floored at 0; system 2.5
	 * with excess 0.4 gives 2.1. Nothing happens without a solar system or temperatures.
	 */
	private final void adjustPressure(Context context, double enddruck) {
		double reduceBy = getSystemPressure() - enddruck + 0.00001;
		if(reduceBy < 0)
			reduceBy = 0;
		app.solar.glycol.SolarSystem ss = NodeFactory.getInstance().peekSolar();
		GlycolTemperatures gt = null;
		if(ss != null) {
			gt = ss.getTemperatures();
		}
		if(gt == null)
			return;
		// Lower the evaporation temperature in steps of 10 until the system pressure is low enough
		do {
			// gt is non-null here.
			int i = (int)((gt.getEvaporationTemp() - 1) / 10);
			gt.setEvaporationTemp(context, i * 10.0);
		} while(reduceBy < getSystemPressure());
	}
	/**
	 * Raises the input to a minimum derived from the operating pressure, then rounds it up to a
	 * half step. Operating pressure 2 gives a minimum of 2.75 + 0.5 = 3.25, rounded up to 3.5.
	 * With unsafe set, results below 6 are returned as they are.
	 */
	private static final double roundPressureStep(double result, double operator, boolean unsafe) {
		double pressureValue = operator;
		double minPressure = pressureValue * 1.25 + 0.25;
		// Up to 4.5 the minimum gains 0.5, above it it is divided by 0.9; for example 5.25 becomes
		// about 5.83.
		minPressure = (ValueHelpers.isAtMost(minPressure, 4.5)) ? minPressure + 0.5 : minPressure / 0.9;
		if(ValueHelpers.isLess(result, minPressure)) {
			result = minPressure;
		}
		result *= 2;
		// Adding just under 1 before truncating rounds up, for example 6.5 becomes 7, which is 3.5
		// after halving.
		result = (int) (result + 0.999999);
		result /= 2;
		// From 6 on, round to whole numbers:
		if(ValueHelpers.isAtLeast(result, 6.0)) {
			// From 6 on it rounds to the nearest whole number: 6.5 becomes 7 and 6.0 stays 6.
			result += 0.5;
			result = (int)result;
		} else if(unsafe) {
			return result;
		} else {
			result = 6;
		}
		return result;
	}
	/**
	 * The vorlagedruck tag carries the response pressure in: it is rounded to a half step, or to a
	 * whole step from 6 on, and a lower value is derived from it, 0.9 times the input above 5 and
	 * the input minus 0.5 otherwise. Input 4.2 gives 4.0, then 3.5, then sv 2.6. All tags are
	 * written back: the flag, the rounded value and responseValue.
	 */
	private final void adjustPressureSettings(Context context, RowTag varhaltung, RowTag vorlagedruck, RowTag enddruck) {
		double vorlagedruckValue = vorlagedruck != null ? vorlagedruck.getValue() : 0;
		if(enddruck != null)
			enddruck.getValue();
		double enddruckValue = vorlagedruckValue * 2;
		enddruckValue = MathHelper.round(enddruckValue, 0);
		enddruckValue /= 2;
		if(ValueHelpers.isAtLeast(enddruckValue, 6.0)) {
			enddruckValue += 0.5;
			enddruckValue = (int)enddruckValue;
		}
		double responseValue;
		if(ValueHelpers.isGreater(enddruckValue, 5.0)) {
			responseValue = 0.9 * enddruckValue;
		} else {
			responseValue = enddruckValue - 0.5;
		}
		if(responseValue < 0) {
			responseValue = 0;
		}
		// Subtract 0.25 and divide residue by 1.25 (Pe = 1.25 * SV + 0.25):
		double sv = responseValue - 0.25;
		sv /= 1.25;
		if(sv < 0) {
			sv = 0;
		}
		double startPressure = getStartPressure();
		double pressureDiffCirc = getMinPressure();
		double systemPressure = getSystemPressure();
		boolean reachable = true;
		// Only an sv above start plus difference plus 0.2 counts as reachable. Any other value
		// is replaced by the unsafe rounding of the operating pressure.
		if(ValueHelpers.isGreater(sv, (startPressure + pressureDiffCirc) + 0.2 - 0.0001)) {
			// When sv is reachable but below the sum that includes system pressure, the
			// evaporation temperature is lowered by the shortfall.
			double temp = (startPressure + pressureDiffCirc) + systemPressure + 0.2;
			if(ValueHelpers.isLess(sv, temp)) {
				adjustPressure(context, temp - sv);
			}
		} else {
			enddruckValue = roundPressureStep(0, getOperatingPressure(), true);
			reachable = false;
		}
		if(varhaltung != null)
			varhaltung.setFlag(reachable);
		if(vorlagedruck != null)
			vorlagedruck.setValue(enddruckValue);
		if(enddruck != null)
			enddruck.setValue(responseValue);
	}
	/**
	 * For example, 1.5 + 0.5 + 2.0 + 0.2 gives 4.2. Above 7 the evaporation temperature is lowered
	 * first and the sum is rebuilt with the new system pressure, so this getter can change the
	 * temperatures.
	 */
	protected final double getMaxPressureLimit(Context context) {
		double startPressure = getStartPressure();
		double pressureDiffCirc = getMinPressure();
		double systemPressure = getSystemPressure();
		double now = (startPressure + pressureDiffCirc) + systemPressure + 0.2;
		if(now > 7.00001) {
			adjustPressure(context, now - 7.0);
			systemPressure = getSystemPressure();
		}
		return (startPressure + pressureDiffCirc) + systemPressure + 0.2;
	}
	@Override
	protected final InputField applyPressure(final Context context, double vorlagedruck, boolean isForced, boolean noFail) {
		InputField field = ValueHelpers.validateRange(context, plantEndMin, plantEndMax, vorlagedruck, 0, R.string.id_231, R.string.id_291);
		double pressureValue = field.getNumberHolder().getDoubleValue();
		double probePe = HeatingSystemLimits.adjustForSystemType(getPressure(), systemType);

		// With noFail, a value above the derived end pressure is lowered to it.
		if(noFail && ValueHelpers.isGreater(pressureValue, probePe)) {
			pressureValue = probePe;
		}
		double maxPe = getOperatingPressure() + 0.5;
		if(ValueHelpers.isLess(pressureValue, maxPe)) {
			field.setResource(context, R.string.id_1245);
			pressureValue = maxPe;
		}

		if(!noFail) {
			double minPe = getPressure() - 0.5;
			if(ValueHelpers.isGreater(pressureValue, minPe)) {
				field.setResource(context, R.string.id_1245);
				pressureValue = minPe;
			}
			double response = getPressure();
			// With response 6, a value in (5.4, 5.5] that is not forced gets a warning and is
			// reset to probePe.
			if(ValueHelpers.isGreater(response, 5.0)
			&& ValueHelpers.isGreater(pressureValue, 0.9 * response)
			&& ValueHelpers.isAtMost(pressureValue, response - 0.5)
			&& !isForced) {
				field.setResourceText(context, R.string.id_1273,
						"Sie haben den vorgeschlagenen Anlagenenddruck Pe so geändert, daß die Forderungen der DIN 4807 T3 (Enddruck) " +
						"in Verbindung mit der TRD 721 (Sicherheitsventile) nicht mehr exakt eingehalten werden können! Wollen Sie " +
						"trotzdem weiter rechnen?"
						);
				pressureValue = probePe;
			}
		}

		if(!ValueHelpers.isEqual(plantEndPressure, pressureValue)) {
			plantEndPressure = pressureValue;
			// The end pressure counts as manual whenever it differs from the value derived from
			// the response pressure.
			plantEndManual = !ValueHelpers.isEqual(plantEndPressure, probePe);
		}

		return field;
	}
	public final InputField setValveOpen(Context context, boolean openValue) {
		if(lockedFlag != openValue) {
			lockedFlag = openValue;
		}
		return null;
	}
	@Override
	public final double getPressure() {
		return responsePressure;
	}
	@Override
	public final InputField setPressureDiffCirc(final Context context, double value) {
		InputField diffField = ValueHelpers.validateRange(context, pressureDiffCircMin, pressureDiffCircMax, value, 1, R.string.id_364, R.string.id_291);
		double diff = diffField.getNumberHolder().getDoubleValue();
		double vorlagedruck = getStartPressure();
		// The difference is stored only when start + difference stays within 6.8, but the chain
		// below runs in any case with set true.
		if(SolarPressure.isWithinLimit(vorlagedruck, diff)) {
			if(!ValueHelpers.isEqual(pressureDiffCirc, diff))
				pressureDiffCirc = diff;
		}
		double result = minOperatingManual
				? getOperatingPressure()
						: getMaxPressureLimit(context);
		applyMinOperatingPressure(context, result, true);
		return diffField;
	}
	@Override
	protected final InputField applyPressureDiffCirc(final Context context, double value, boolean calculated) {
		InputField field = ValueHelpers.validateRange(context, responseMin, responseMax, value, 0, R.string.id_243, R.string.id_291);
		double pressureValue = field.getNumberHolder().getDoubleValue();
		double response;
		if(calculated) {
			response = calculateSafePressure(pressureValue, getOperatingPressure());
		} else {
			RowTag reachable = new RowTag();
			RowTag responseTag = new RowTag(Double.valueOf(pressureValue));
			// This third tag only receives responseValue, which is not read here.
			adjustPressureSettings(context, reachable, responseTag, new RowTag(Integer.valueOf(0)));
			response = responseTag.getValue();
			if(!reachable.getFlag()) {
				field.setFormattedText(context, R.string.id_1180,
						"Der gewählte Ansprechdruck kann in diesem System nicht erreicht werden.");
			}
			double safe = calculateSafePressure(response, getOperatingPressure());
			if(ValueHelpers.isLess(response, safe)) {
				response = safe;
			}
		}
		if(!ValueHelpers.isEqual(responsePressure, response)) {
			responsePressure = response;
			// Manual means different from the safe value for input 0 at the current operating
			// pressure.
			responseManual = !ValueHelpers.isEqual(responsePressure, calculateSafePressure(0, getOperatingPressure()));
		}
		applyPressure(context, !plantEndManual
				? HeatingSystemLimits.adjustForSystemType(responsePressure, systemType)
						: getPressureLimit(), true, true);
		return field;
	}
	@Override
	protected final InputField applyMinOperatingPressure(final Context context, double value, boolean set) {
		InputField field = ValueHelpers.validateRange(context, minOperatingMin, minOperatingMax, value, 0, R.string.id_1355, R.string.id_291);
		double pb = field.getNumberHolder().getDoubleValue();
		double p = pb;

		double expected = getMaxPressureLimit(context);
		if(ValueHelpers.isLess(p, expected)) {
			if(!MathHelper.isClose(p, expected, MathHelper.power(10.0, -1.0) / 2)) {
				field.setResource(context, R.string.id_1245);
			}
			p = expected;
		}

		boolean raiseFlag = !ValueHelpers.isEqual(minOperatingPressure, p);
		if(raiseFlag) {
			minOperatingPressure = p;
			minOperatingManual = !ValueHelpers.isEqual(minOperatingPressure, expected);
		}
		if(raiseFlag || set) {
			if(!responseManual) {
				// A derived response pressure is rebuilt from the new operating pressure, for
				// example operating 4 gives 6.
				double temp = calculateSafePressure(0, minOperatingPressure);
				applyPressureDiffCirc(context, temp, true);
			} else {
				applyPressureDiffCirc(context, getPressure(), false);
			}
		}
		return field;
	}
	/**
	 * Without a solar system or temperatures, both inputs to the density factor are 0.
	 */
	public final double getSystemPressure() {
		double ff = 0;
		double td = 0;
		app.solar.glycol.SolarSystem ss = NodeFactory.getInstance().peekSolar();
		GlycolTemperatures gt = null;
		if(ss != null) {
			gt = ss.getTemperatures();
		}
		if(gt != null) {
			ff = gt.getFrostProtection() / 100.0;
			td = gt.getEvaporationTemp();
		}
		return HeatingSystemLimits.waterDensityFactor(td, ff);
	}
	@Override
	public final InputField setPlantEndPressure(final Context context, double enddruck) {
		InputField maxField = ValueHelpers.validateRange(context, staticPressureMin, staticPressureMax, enddruck, 1, R.string.id_948, R.string.id_291);
		double newPressure = maxField.getNumberHolder().getDoubleValue();
		if(SolarPressure.isWithinLimit(newPressure, getMinPressure())) {
			if(!ValueHelpers.isEqual(staticPressure, newPressure)) {
				staticPressure = newPressure;
				double result = minOperatingManual
						? getOperatingPressure()
								: getMaxPressureLimit(context);
				applyMinOperatingPressure(context, result, true);
			}
		} else {
			maxField.setResource(context, R.string.id_1245);
		}
		return maxField;
	}

	public final double getMinPressure() {
		return pressureDiffCirc;
	}
	public final double getOperatingPressure() {
		return minOperatingPressure;
	}
	public final double getStartPressure() {
		return staticPressure;
	}
	public final boolean isValveOpen() {
		return lockedFlag;
	}
	public final boolean isPressureAtLimit() {
		return minOperatingManual;
	}
	public final double getPressureLimit() {
		return plantEndPressure;
	}
}
