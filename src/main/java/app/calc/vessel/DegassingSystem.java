/*
 * Holds the degassing, sludge-protection and water-treatment settings of one plant on top of
 * RequirementsBase state, and works out the effective degassing mode from them. Setters store a
 * value and then call other setters or build* methods to keep dependent flags consistent, so one
 * change can cascade: closing sludge protection, for example, clears the secondary and warning
 * flags and resets the separator type. Generator power and pressure are read from the heating
 * system held by NodeFactory only for ptHeizungsanlage; other plant types use fixed values. Steps
 * that may need the user's consent return an InputField prompt and change no state until called
 * again with confirmed set.
 */
package app.calc.vessel;

import android.content.Context;

import app.heating.sizing.HeatingSystemBase;
import app.heating.sizing.RequirementsBase;
import app.heating.model.FillType;
import app.heating.model.HeatingControl;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantType;
import app.heating.model.SeparatorType;
import app.heating.model.TemperatureLimit;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.plant.setup.ValueHelpers;
import app.util.ArrayUtils2;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public final class DegassingSystem extends RequirementsBase {

	/**
	 * Hands context, configuration node and plant type to RequirementsBase; the class is final, so
	 * only code in this package can create it.
	 */
	protected DegassingSystem(final Context context, final Node configuration,
			final PlantType plantType) {
		super(context, configuration, plantType);
	}

	/**
	 * Stores the flag read by isConfigured, isStationActive and isPlantActive, and always returns
	 * null, so the caller gets no validation field.
	 */
	public final InputField setActive(final boolean active) {
		if (expertModeActive != active) {
			expertModeActive = active;
		}
		return null;
	}

	/**
	 * Reports the flag written by setDrinkingWaterNet, which buildSetup and consumePendingChange
	 * switch on.
	 */
	public final boolean isActive() {
		return pumpsEnabled;
	}

	/**
	 * True only when the requirements are configured and the plant type is anything other than
	 * ptErdwaermequelle.
	 */
	public final boolean isExcludedFromGeothermal() {
		return isConfigured() && !ArrayUtils2.isOneOf(plantType, PlantType.ptErdwaermequelle);
	}

	@Override
	public final InputField setWaterHardness(final Context context, double v) {
		// Checks v against minWhWidth..maxWhWidth and keeps the number from the returned field
		// rather than v, so the stored value is whatever the validation left in the holder.
		InputField input = ValueHelpers.validateRange(context, minWhWidth, maxWhWidth, v, 1,
				R.string.id_351, R.string.id_1080);
		final double currentValue = input.getNumberHolder().getValue();
		// Enabling sludge protection from the off state resets waterHardness to standardWh. The
		// next lines overwrite that reset, so the net effect is that expertMode and
		// msrElectricCapacity are switched on and the validated value is kept.
		if (!isFilled()) {
			setSludgeProtectionEnabled(true);
		}
		if (!ValueHelpers.isEqual(waterHardness, currentValue)) {
			waterHardness = currentValue;
		}
		return input;
	}

	@Override
	public final InputField setDegassingType(final Context context,
			HeatingControl newMode) {
		// filter out null
		if (newMode == null) {
			newMode = HeatingControl.egKeine;
		}
		// Apart from the plant-type test, a change is applied only when newMode differs from the
		// current effective mode reported by getGenerationMode.
		if ((plantType != PlantType.ptKaltwassernetz || getGenerationMode() != HeatingControl.egZentralAuto || isWaterSupplyPresent())
				&& newMode != getGenerationMode()) {
			// Central automatic degassing needs manual degassing on. With degassingManual true,
			// buildSetup skips its prompt branch and switches degassingManual and pumpsEnabled on
			// directly.
			if (!degassingManual && newMode == HeatingControl.egZentralAuto) {
				buildSetup(context, true, true, true);
			}
			degassingType = newMode;
			// Marks the mode as chosen by hand, so getGenerationMode returns degassingType instead
			// of recomputing it from plant data.
			degassingManualFlag = true;
		}
		return null;
	}

	protected final boolean isWaterSupplyPresent() {
		final PlantType currentType = this.plantType;
		final PlantType coldWaterNet = PlantType.ptKaltwassernetz;
		return true;
	}

	public final boolean isDegassingRequired() {
		// ptErdwaermequelle never requires degassing; every other type follows degassingManual,
		// which buildSetup writes. A null plant type counts as ptHeizungsanlage through
		// getPlantType.
		return getPlantType() == PlantType.ptErdwaermequelle ? false : degassingManual;
	}

	protected final boolean isPendingWarning() {
		// Only setSludgeProtectionEnabled(true) writes this flag in this class, and it only ever
		// sets it to true.
		return msrElectricCapacity;
	}

	protected final boolean isPendingChange() {
		// Returns the first-open flag that consumePendingChange acts on once and then clears.
		return requirementsFirstOpened;
	}

	protected final PlantType getPlantType() {
		// A null plant type falls back to ptHeizungsanlage, which lets the switch statements in
		// this class run without a null enum throwing NullPointerException.
		return plantType == null ? PlantType.ptHeizungsanlage : plantType;
	}

	@Override
	protected final InputField buildSetup(final Context context,
			final boolean degassingManual, boolean ask,
			final boolean confirmed) {
		InputField field = null;
		boolean ignoreInput = false;
		// filter out some state transitions
		if (!degassingManual && isDegassingActive()
				&& getGenerationMode() == HeatingControl.egZentralAuto) {
			// Switching manual degassing off while central automatic degassing is active needs a
			// downgrade to egStatisch. This happens at once when the call is confirmed or no
			// question is asked; otherwise only the prompt is returned.
			if (confirmed || !ask) {
				setDegassingType(context, HeatingControl.egStatisch);
			} else {
				// ignoreInput skips the store below, so nothing changes until the caller repeats
				// the call with confirmed true.
				ignoreInput = true;
				field = InputField.applyOptionalResource(null, context, R.string.id_3350,
						"Die Option \u0084automatischer Betrieb mit Nachspeisung und St\u00f6rmeldung\u0093 "
								+ "kann nicht deaktiviert werden, wenn die Anlagenentl\u00fcftung und Entgasung "
								+ "in der Variante \u0084zentral und automatisch in funktioneller Kombination "
								+ "mit dem Druckhaltesystem\u0093 '+'aktiviert ist. Durch die "
								+ "Deaktivierung wird eine Anpassung der Entgasung vorgenommen. M\u00f6chten Sie die "
								+ "Option \u0084automatischer Betrieb mit Nachspeisung und St\u00f6rmeldung\u0093 wirklich deaktivieren?");
			}
		}
		if (!ignoreInput) {
			this.degassingManual = degassingManual;
			// pumpsEnabled follows the new value when that value is on, or when no prompt was
			// wanted. Switching off with ask true leaves pumpsEnabled as it was.
			if (this.degassingManual || !ask) {
				setDrinkingWaterNet(this.degassingManual);
			}
		}
		return field;
	}

	@Override
	public final InputField setSludgeProtectionEnabled(boolean newState) {
		// filter out some state transitions
		if (!expertMode && newState) {
			// Only the off-to-on change resets the water hardness to standardWh; enabling again
			// while already on keeps the value that was entered.
			waterHardness = standardWh;
		}
		expertMode = newState;
		// Enabling also raises the flag read by isPendingWarning; disabling leaves that flag set.
		if (expertMode) {
			if (!msrElectricCapacity) {
				msrElectricCapacity = true;
			}
		}
		return null;
	}

	@Override
	public final InputField setSludgeProtection(final SeparatorType type) {
		// A null type is stored as esKeine.
		final SeparatorType v = (type == null) ? SeparatorType.esKeine : type;
		sludgeProtectionType = v;
		// Brings the open state in line with the effective type from getProtectionType. Open
		// protection with no type goes through buildSludgeGenerator(false). A real type while
		// protection is closed opens it through buildSludgeProtectionType, which calls this method
		// again; on that nested call protection is open and the type is not esKeine, so neither
		// branch runs.
		if (isProtectionEnabled() && getProtectionType() == SeparatorType.esKeine) {
			buildSludgeGenerator(false);
		} else if (!isProtectionEnabled() && getProtectionType() != SeparatorType.esKeine) {
			buildSludgeProtectionType(true, true, v);
		}
		return null;
	}

	protected final boolean isPowerAboveThreshold() {
		// Only ptHeizungsanlage with a loaded heating system adds anything; every other case
		// leaves power at 0 and the result is false.
		int power = 0;
		switch (getPlantType()) {
		case ptHeizungsanlage:
			final HeatingSystemBase current = NodeFactory
					.getInstance().peekHeating();
			if (current != null) {
				power = ((SafetyComponentList) current.getGenerator()).sumItemValues();
			}
			break;
		default:
			break;
		}
		// The test is strictly greater: a generator sum of 4000 gives false and 4001 gives true.
		return power > 4000;
	}

	public final double getPressureValue(final boolean adaptDefaults) {
		// In the filled state the entered water hardness is returned; otherwise standardWh when
		// adaptDefaults is set, else 0.
		return isFilled() ? waterHardness : adaptDefaults ? standardWh : 0;
	}

	public final boolean isFilled() {
		// Reads the same flag that setSludgeProtectionEnabled writes.
		return expertMode;
	}

	public final boolean hasDirtCollector() {
		return false;
	}

	public final boolean hasSeparator() {
		return true;
	}

	public final SeparatorType getProtectionType() {
		// Maps the stored type to one this class offers. Because a separator is available and a
		// dirt collector is not, both separator types are kept and esGefaesse becomes
		// esAbscheider. Any other value, esKeine included, passes through unchanged.
		return ArrayUtils2.isOneOf(sludgeProtectionType, SeparatorType.esAbscheider, SeparatorType.esAbscheiderMagnet)?
				hasSeparator()? sludgeProtectionType: hasDirtCollector()? SeparatorType.esGefaesse: SeparatorType.esKeine:
				sludgeProtectionType == SeparatorType.esGefaesse?
						hasDirtCollector()? sludgeProtectionType: hasSeparator()? SeparatorType.esAbscheider: SeparatorType.esKeine:
						sludgeProtectionType;
	}

	public final boolean isProtectionActive() {
		// Needs both the configured flag and active degassing, which in turn needs enough
		// pressure.
		return isConfigured() && isDegassingActive();
	}

	public final boolean isDegassingActive() {
		// Too little pressure forces false whatever shutdownProtection holds;
		// applyDegassingOperation writes that field.
		return isPressureSufficient() ? shutdownProtection : false;
	}

	public final boolean isSecondaryActive() {
		return mixedPumps;
	}

	@Override
	public final InputField setSludgeSystemFlag(final boolean newState) {
		// The value is stored first so the checks below see it. Switching the flag on while
		// protection is closed opens protection through buildSludgeProtection(true, false).
		mixedPumps = newState;
		// filter out some state transitions
		if (isSecondaryActive() && !isProtectionEnabled()) {
			buildSludgeProtection(true, false);
		}
		// When neither this flag nor the warning flag is still on, buildSludgeGenerator(false) is
		// called, exactly as in setSludgeGenerator.
		if (!isSecondaryActive() && !isWarningEnabled()) {
			buildSludgeGenerator(false);
		}
		return null;
	}

	public final boolean isWarningEnabled() {
		return sludgeProtectionSystem;
	}

	public final InputField setMultiStationMode(final MultiStationMode mode) {
		// A null mode is stored as maKeine.
		stationMode = (mode != null) ? mode
				: MultiStationMode.maKeine;
		return null;
	}

	public final boolean isStationActive() {
		// Uses the same configured flag as isConfigured and isPlantActive.
		return isConfigured();
	}

	public final String describeProtection(final Context context) {
		int resId;
		String defId;
		// The branches are checked in order: both flags, then the secondary flag alone, then the
		// warning flag alone, each split by effective protection type. For example, warning off,
		// secondary on and esGefaesse selects id_2602. Any other combination, a type of esKeine
		// included, returns an empty string without a lookup.
		if (isWarningEnabled() && isSecondaryActive() && getProtectionType() == SeparatorType.esAbscheider) {
			resId = R.string.id_2599;
			defId = "Heat generator and system protection by a dirt seperator.";
		} else if (isWarningEnabled() && isSecondaryActive() && getProtectionType() == SeparatorType.esAbscheiderMagnet) {
			resId = R.string.id_3417;
			defId = "Schutz der Anlage und der Erzeuger durch magnetischen Schlammabscheider.";
		} else if (isWarningEnabled() && isSecondaryActive() && getProtectionType() == SeparatorType.esGefaesse) {
			resId = R.string.id_2607;
			defId = "Heat generator and system protection by dirt collectors.";
		} else if (isSecondaryActive() && getProtectionType() == SeparatorType.esAbscheider) {
			resId = R.string.id_2603;
			defId = "System protection by dirt seperator";
		} else if (isSecondaryActive() && getProtectionType() == SeparatorType.esAbscheiderMagnet) {
			resId = R.string.id_3418;
			defId = "Schutz der Anlage durch magnetischen Schlammabscheider";
		} else if (isSecondaryActive() && getProtectionType() == SeparatorType.esGefaesse) {
			resId = R.string.id_2602;
			defId = "System protection by dirt collector";
		} else if (isWarningEnabled() && getProtectionType() == SeparatorType.esAbscheider) {
			resId = R.string.id_2601;
			defId = "Protecting the heat-generators with dirt collectors.";
		} else if (isWarningEnabled() && getProtectionType() == SeparatorType.esAbscheiderMagnet) {
			resId = R.string.id_3419;
			defId = "Schutz der Erzeuger durch magnetischen Schlammabscheider";
		} else if (isWarningEnabled() && getProtectionType() == SeparatorType.esGefaesse) {
			resId = R.string.id_2600;
			defId = "Heat generator protection by dirt collector(s)";
		} else {
			return "";
		}

		return ValueHelpers.getString(context, resId, defId);
	}

	@Override
	public final InputField setSludgeGenerator(boolean newValue) {
		// Follows the same pattern as setSludgeSystemFlag, but opens protection with
		// buildSludgeProtection(true, true) when it is closed.
		sludgeProtectionSystem = newValue;
		if (isWarningEnabled() && !isProtectionEnabled()) {
			buildSludgeProtection(true, true);
		}
		if (!isSecondaryActive() && !isWarningEnabled()) {
			buildSludgeGenerator(false);
		}
		return null;
	}

	public final MultiStationMode getMultiStationMode() {
		return stationMode;
	}

	public final boolean isConfigured() {
		// Returns the flag that setActive writes.
		return expertModeActive;
	}

	public final TemperatureLimit getTemperatureLevel() {
		return TemperatureLimit.tlNone;
	}

	public final int getMinTemperature() {
		// Returns the value stored by setDiameter.
		return diameterValue;
	}

	public final int getMaxTemperature() {
		// Returns the value stored by setHeight.
		return heightValue;
	}

	/** Central automatic degassing when the computed demand exceeds 2.0, static otherwise. */
	protected final HeatingControl computeGenerationMode() {
		if (!isDegassingActive()) {
			return HeatingControl.egKeine;
		}
		double power;
		double systemContent;
		double generatorContent;
		// The case block breaks only after all three values are read. Otherwise control reaches
		// default, which sets them to zero, so each variable is assigned on every path, as Java's
		// definite-assignment rule requires.
		switch (getPlantType()) {
		case ptHeizungsanlage: {
			final HeatingSystemBase heatingSystem = NodeFactory
					.getInstance().peekHeating();
			if (heatingSystem != null) {
				power = ((SafetyComponentList) heatingSystem.getGenerator()).sumItemValues();
				systemContent = ((ConsumptionList) heatingSystem.getSystem()).getDefaultOutput();
				generatorContent = ((SafetyComponentList) heatingSystem.getGenerator()).getDefaultPower();
				break;
			}
		}
		// falls through when no system is loaded
		default:
			power = 0;
			systemContent = 0;
			generatorContent = 0;
			break;
		}
		return HeatingSystemCalc.computeDegassingDemand(power, systemContent, generatorContent) > 2.0
				? HeatingControl.egZentralAuto : HeatingControl.egStatisch;
	}

	public final HeatingControl getGenerationMode() {
		boolean realSwitch = isDegassingActive();
		// While the mode was not chosen by hand, that is, after applyDegassingOperation cleared
		// the flag, it is recomputed from plant data on each call.
		if (realSwitch && !isHeatingModeSet()) {
			return computeGenerationMode();
		}
		if (realSwitch) {
			return plantType == PlantType.ptKaltwassernetz && getGenerationMode() == HeatingControl.egZentralAuto
					&& !isWaterSupplyPresent() ? computeGenerationMode()
					: degassingType;
		}
		// Inactive degassing, for example when the pressure is too low, always reports egKeine.
		return HeatingControl.egKeine;
	}

	public final boolean consumePendingChange(final Context context) {
		// Runs only while requirementsFirstOpened is set, clears it afterwards and reports whether
		// it ran, so the setup happens once per setting of the flag.
		boolean temporaryState = isPendingChange();
		if (temporaryState) {
			// Switches manual degassing and pumpsEnabled on without prompting.
			buildSetup(context, true, false, false);
			setDrinkingWaterNet(true);
			double v = 0;
			switch (getPlantType()) {
			case ptHeizungsanlage:
				final HeatingSystemBase heatingSystem = NodeFactory
						.getInstance().peekHeating();
				if (heatingSystem != null) {
					v = ((HeatingSystemLimits) heatingSystem.getPressures()).getPressureValue();
				}
				break;
			default:
				break;
			}
			// Degassing is switched on only when the heating system's pressure is at least 1;
			// other plant types keep v at 0 and skip this step. Because confirmed is false, the
			// call can still return a prompt when the pressure is below minEntgasDruck, and the
			// returned field is not used here.
			if (v >= 1) {
				applyDegassingOperation(context, true, false);
			}
			requirementsFirstOpened = false;
		}
		return temporaryState;
	}

	public final InputField applyDegassingOperation(final Context context,
			boolean manualOperation, boolean confirmed) {
		// hideInput stays true unless a prompt is returned; only in that case is the on/off state
		// below left untouched.
		boolean hideInput = true;
		InputField field = null;
		// Without confirmation, low pressure only returns a prompt and changes no state; confirmed,
		// it is raised to minEntgasDruck. A sufficient pressure stays as entered.
		if (!isPressureSufficient()) {
			if (!confirmed) {
				hideInput = false;
				field = InputField.applyOptionalResource(null, context, R.string.id_1274,
						"Es wird min. 1.0 bar(ü) Mindestbetriebsdruck für die Entgasung benötigt. Soll Druck geändert werden?");
			}
		}
		if (confirmed && !isPressureSufficient()) {
			switch (getPlantType()) {
			case ptHeizungsanlage:
				// Only ptHeizungsanlage is adjusted, by calling setPzMax on the loaded system's
				// pressures with minEntgasDruck; other plant types are left as they are.
				NodeFactory.getInstance().peekHeating().getPressures()
						.setPzMax(context, minEntgasDruck);
				break;
			default:
				break;
			}
		}
		if (hideInput) {
			shutdownProtection = manualOperation;
			if (shutdownProtection) {
				// Enabling recomputes the mode from plant data.
				degassingType = computeGenerationMode();
				if (degassingType == HeatingControl.egKeine) {
					// This is reached only when the pressure is still too low after the caller confirmed.
					// The nested call takes the off branch, so recursion is one level deep.
					return applyDegassingOperation(context, false, confirmed);
				}
				// Clearing the manual flag makes getGenerationMode follow the computed mode.
				degassingManualFlag = false;
				// If degassing is not required yet, manual degassing and pumpsEnabled are switched
				// on without a prompt.
				if (!isDegassingRequired()) {
					buildSetup(context, true, false, false);
				}
			} else {
				// Disabling clears both the manual flag and the stored mode.
				degassingManualFlag = false;
				degassingType = HeatingControl.egKeine;
			}
		}
		return field;
	}

	private final boolean isPressureSufficient() {
		double v = 0;
		// Heating plants use the loaded system's pressure, or 0 when none is loaded.
		// ptSchnellauslegung and ptKaltwassernetz keep 0. All other types use 1000, so they pass
		// for any minEntgasDruck up to 1000.
		switch (getPlantType()) {
		case ptHeizungsanlage:
			final HeatingSystemBase heatingSystem = NodeFactory
					.getInstance().peekHeating();
			if (heatingSystem != null) {
				v = ((HeatingSystemLimits) heatingSystem.getPressures()).getPressureValue();
			}
			break;
		case ptSchnellauslegung:
		case ptKaltwassernetz:
			break;
		default:
			v = 1000;
			break;
		}
		return v >= minEntgasDruck;
	}

	public final boolean isHeatingModeSet() {
		// Set by setDegassingType and cleared by applyDegassingOperation.
		return degassingManualFlag;
	}

	@Override
	protected final InputField buildSludgeProtectionType(final boolean open,
			final boolean generator, final SeparatorType type) {
		// Set first so the setters below see the new open state. For example, setSludgeGenerator(true)
		// then skips re-opening through buildSludgeProtection.
		this.sludgeProtectionGenerator = open;
		// Closing clears each dependent flag only if it is set, then resets the type to esKeine.
		// Each of these setters already sees protection as closed.
		if (!this.sludgeProtectionGenerator) {
			if (isSecondaryActive()) {
				setSludgeSystemFlag(false);
			}
			if (isWarningEnabled()) {
				setSludgeGenerator(false);
			}
			if (getProtectionType() != SeparatorType.esKeine) {
				setSludgeProtection(SeparatorType.esKeine);
			}
		} else {
			// Opening sets either the warning flag (generator true) or the secondary flag, then
			// the type. setSludgeProtection finds protection open, so it calls back here only for
			// a null or esKeine type, and then it goes to buildSludgeGenerator instead.
			if (generator) {
				setSludgeGenerator(true);
			} else {
				setSludgeSystemFlag(true);
			}
			setSludgeProtection(type);
		}
		return null;
	}

	@Override
	public final InputField setDrinkingWaterNet(boolean newState) {
		// This flag is what isActive reports.
		pumpsEnabled = newState;
		return null;
	}

	public final boolean isProtectionEnabled() {
		// Written first in buildSludgeProtectionType, before any dependent setter runs.
		return sludgeProtectionGenerator;
	}

	@Override
	public final InputField setHeight(final Context context, final int v) {
		// Checks v against minHeight..maxHeight, stores the int read back from the field and
		// returns the field so the caller receives the validation result.
		InputField input = ValueHelpers.validateRange(context, minHeight, maxHeight, v, 1,
				R.string.id_521, R.string.id_2309);
		final int currentValue = input.getNumberHolder().getIntValue();
		if (heightValue != currentValue) {
			heightValue = currentValue;
		}
		return input;
	}

	@Override
	public final InputField setDiameter(final Context context, final int v) {
		// Same flow as setHeight, using the minDiameter..maxDiameter bounds.
		InputField input = ValueHelpers.validateRange(context, minDiameter, maxDiameter, v,
				1, R.string.id_391, R.string.id_2309);
		final int currentValue = input.getNumberHolder().getIntValue();
		if (diameterValue != currentValue) {
			diameterValue = currentValue;
		}
		return input;
	}

	public final FillType getFillType() {
		// Returns ftVdi2035 when the filled flag is on and ftUnknown otherwise;
		// ftSalzarmeFahrweise is never returned here.
		return expertMode ? FillType.ftVdi2035 : FillType.ftUnknown;
	}

	public final boolean isPlantActive() {
		// Uses the same configured flag as isConfigured.
		return isConfigured();
	}
}
