package app.calc.vessel;

import android.content.Context;

import app.heating.model.BoilerStandard;
import app.heating.model.ProtectionMeasure;
import app.heating.sizing.TemperatureElement;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.regionmap.RegionResolver;
import app.util.ArrayUtils;
import app.util.ArrayUtils2;
import app.util.MathHelper;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.EnumOption;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/**
 * The Class GlycolSystem.
 */
public final class GlycolSystem extends TemperatureElement {


	/**
	 * Instantiates a new glycol system.
	 *
	 * @param activity the activity
	 * @param hParent the h parent
	 */
	protected GlycolSystem(Context activity, Node hParent) {
		super(activity, hParent);
	}

	/**
	 * Gets the freeze factor.
	 *
	 * @param tgl the tgl
	 * @return the freeze factor
	 */
	public static final double getFreezeFactor(double tgl) {
		// Gives 1 for tgl 0 and 0 for tgl 1; tgl 0.25 gives about 0.895.
		double a = (1.0-tgl) * 998.0e-0003;
		double b = tgl * 1142.0e-0003;
		double c = a / (a + b);
		double d = b / (a + b);
		c = (c / 18.0);
		d = (d / 58.3);
		return c / (c+d);
	}

	private final InputField updateSupply(Context activity, double supply, boolean override, boolean validate, boolean hard) {
		InputField iField = ValueHelpers.validateRange(activity, returnTempMin, returnTempMax, supply, 1, R.string.id_1318, R.string.id_743);
		double val = iField.getNumberHolder().getValue();
		double rt = getMinValue();
		
		// Keeps the return 5 K under the flow: with flow 70, an input of 72 stores 65.
		if (!ValueHelpers.isEqual(rt, 0.0) && val >= rt) {
	        iField.setResource(activity, R.string.id_1245);
			val = rt - 5.0;
		}		
		// With validate set, the range and clamp notices are cleared, so only a membrane notice
		// can remain.
		if (validate) {
            iField.reset();
		}
		// This must run before returnTemp is stored, because checkMembraneLimit compares against
		// the previous return to detect a crossing of fixedLimit.
		checkMembraneLimit(activity, val, override || !hard, iField);

		if (!ValueHelpers.isEqual(this.returnTemp, val)) {
		    this.returnTemp = val;	
		}
		return iField;
	}

	// Picks the membrane protection when the return temperature crosses the fixed limit
	private final boolean checkMembraneLimit(Context activity, double temp, boolean quiet, InputField iField) {
		double rt = getSupplyValue();
		
		
		// Quiet mode switches straight to msVorschaltgefaess above fixedLimit and returns false to
		// report the change.
		if (quiet) {
			if ((temp > this.fixedLimit)&&(membraneProtection != ProtectionMeasure.msVorschaltgefaess)) { 
				createMembrane(ProtectionMeasure.msVorschaltgefaess);
				quiet = false;
			}
		}
		else {
			if (!ValueHelpers.isEqual(temp, rt) && (rt <= this.fixedLimit) && (temp > this.fixedLimit)  && 
				(membraneProtection != ProtectionMeasure.msVorschaltgefaess)) {
				if (iField != null) {			
					iField.setResourceText(activity, R.string.id_1278, "Bei R\u00fccklauftemperaturen > 70\u00b0C werden zum Schutz der Membranen in Ausdehnungsgef\u00e4\u00dfen Vorschaltgef\u00e4\u00dfe empfohlen. Wollen Sie diese Einsetzen?"); //$NON-NLS-1$
				}
				createMembrane(ProtectionMeasure.msAndereMassnahmen);
				return quiet;
			}
		    if (!ValueHelpers.isEqual(temp, rt) && (rt > this.fixedLimit) && (temp <= this.fixedLimit) && (membraneProtection != ProtectionMeasure.msAndereMassnahmen)) {
				createMembrane(ProtectionMeasure.msAndereMassnahmen);
	            if (iField != null) {
					iField.setFormattedText(activity, R.string.id_1204, "Bei R\u00fccklauftemperaturen kleiner oder gleich 70\u00b0 C werden zum Schutz der Membranen in Ausdehnungsgef\u00e4\u00dfen keine Vorschaltgef\u00e4\u00dfe ben\u00f6tigt"); //$NON-NLS-1$
	            }
			}
		}
		return quiet;
	}

	/**
	 * Gets the density fraction.
	 *
	 * @param pAfterBoiler the after boiler
	 * @param pReturn the pre boiler
	 * @param tfl the tfl
	 * @return the density fraction
	 */
	public static final double getDensityFraction(double pAfterBoiler, double pReturn, double tfl) {  
		double f1 = getWaterDensity(pAfterBoiler, tfl);
		double f2 = getWaterDensity(pReturn, tfl);
		
		// Returns 0 unless the boiler-side density exceeds 1.0. Without glycol, 90 °C against 10
		// °C gives 999.63 / 965.07 − 1 ≈ 0.036.
		if (f1 > 1.0) {
			return MathHelper.divideSafe(f2, f1) - 1.0;
		}
		else return 0;
	}

	private final InputField updateFlow(Context activity, double flow, boolean hard, boolean set) {
		InputField iField = ValueHelpers.validateRange(activity, flowTempMin, flowTempMax, flow, 1, R.string.id_1314, R.string.id_743);
		double ftemp = iField.getNumberHolder().getValue();
		boolean neq = !ValueHelpers.isEqual(this.flowTemp, ftemp);
		InputField result;
		
		if (neq) {				
			this.flowTemp = ftemp;
			
			// Outside auto mode the limit follows the new flow, and under baVorlauftemperatur the
			// return does too: flow 80 sets return 60.
			if (!set) {					
				if (ArrayUtils2.contains(getStandard(), BoilerStandard.baVorlauftemperatur, new BoilerStandard[]{BoilerStandard.baMittlereAnlagentemperatur, BoilerStandard.baTemperaturenInDenHeizkreisen})) {
							setTemperatureLimit(activity, ftemp, true);
				}
				// An empty rest array makes contains match baVorlauftemperatur alone.
				if (ArrayUtils2.contains(getStandard(), BoilerStandard.baVorlauftemperatur, new BoilerStandard[0])) {
					updateSupply(activity, ftemp - 20.0, true, false, true);
				}
				hard = true;
				// The existing return is revalidated against the new flow, so the 5 K gap and the
				// membrane check still hold.
				flow = getSupplyValue();
			}
			else {
				flow = getSupplyValue();
			}
			result = updateSupply(activity, flow, hard, true, true);
			
	        if (iField.isFilled() || !result.isFilled()) {
	            result = iField;
	        }
		}
		else {
			result = iField;
		}
		// EN 12828 and baTemperaturenInDenHeizkreisen keep the current limit and only revalidate
		// it; other standards move the limit to the flow. Passing override true stops
		// setTemperatureLimit from calling back into updateFlow.
		if (ArrayUtils2.contains(getStandard(), BoilerStandard.baEn12828, new BoilerStandard[]{BoilerStandard.baTemperaturenInDenHeizkreisen})) {
			setTemperatureLimit(activity, getMaxTemperature(), true);
		}
		else setTemperatureLimit(activity, ftemp, true);
		return result;
	}

	// Density of a water/glycol mixture at the given temperature and glycol fraction
	private static final double getWaterDensity(double temp, double tgl) {
		// The water term is a fifth-order polynomial in temp (about 999.63 at 10 °C and 965.07 at
		// 90 °C). The glycol term is linear, and a mixing term joins them. tgl is a fraction, so
		// tgl 0 gives the water value alone.
		double v = 1.0 - tgl;
		double pG = 0.;
		double pW = 0.;
		
		pW = 2.30008e-0010*temp - 1.65486e-0007;
		pW = temp*pW + 4.56192e-0005;
		pW = temp*pW - 8.14765e-0003;
		pW = temp*pW + 0.0863568;
		pW = temp*pW + 9.99539e+0002;
		pG = -0.685294*temp + 1.15541e+0003;
		
		return v*pW + tgl*pG + v*tgl*(54.2998*tgl + 44.62 - 0.329105*temp
				- 26.6884*tgl*tgl - 0.504649*tgl*temp + 0.00358595*temp*temp);		
	}

	/**
	 * Gets the system efficiency.
	 *
	 * @param flow true to use the return temperature, false to use the flow temperature
	 * @return the system efficiency
	 */
	protected final double getSystemEfficiency(boolean flow) {
		HeatingSystemCalc hSystem = NodeFactory.getInstance().peekHeating();

		if (hSystem != null) {
			SafetyComponentList hFlow = hSystem.getGenerator();
			ConsumptionList hConsumption = hSystem.getSystem();
			
			if (hFlow != null && hConsumption != null) {
				double sumOutput;
				// The generator's heat load is counted only when it is waived or the system is
				// pressure based.
				if (hFlow.isWaived() || hSystem.isPressureBased()) {
					sumOutput = hFlow.getDefaultPower() + hConsumption.getDefaultOutput();
				}
				else sumOutput = hConsumption.getDefaultOutput();
				// A zero or negative total returns 0 before the division.
				if (sumOutput <= 0) {
					return 0.0;
				}
				else {
					// glycolTemp holds a percentage, while the density formulas take a fraction.
					double tfl = getDesignFlow()/100.0;
					double consumptonLoad = sumOutput - hConsumption.getTotalLoad();
					
					double system = 0.0;
					double qBoiler = 0.0;
					double tref = getDefaultLimit();

					if (flow) {
						qBoiler = getSupplyValue();
					}
					else {
						qBoiler = getMinValue();
					}
					system = (getDensityFraction(qBoiler, tref, tfl) * consumptonLoad) + hConsumption.sumWeighted(tfl, tref, flow);
					
					return MathHelper.divideSafe(system, sumOutput) * 100.0;
				}
			}
		}
		return 0;
	}

	/**
	 * Creates the glycol amount.
	 *
	 * @param activity the activity
	 * @param glycolAmount the glycol amount
	 * @return the input field
	 */
	@Override
	public final InputField createFlowTempControl(Context activity, double glycolAmount) {
		InputField iField = ValueHelpers.validateRange(activity, this.glycolMin, this.glycolMax, glycolAmount, 1, R.string.id_463, R.string.cs_unit_procent);
		double gamount = iField.getNumberHolder().getValue();
		// glycolMin itself stays allowed; values above it but below glycolMinBorder are raised to
		// the border with a notice.
		if (gamount > this.glycolMin && gamount < this.glycolMinBorder) {
			gamount = this.glycolMinBorder;
			iField.setFormattedText(activity, R.string.id_1190, "Sie haben eine zu geringe Konzentration gew\u00e4hlt. Aus Korrosionsschutzgr\u00fcnden wird eine Mindestdosierung von 25% Glycol empfohlen. Dies entspricht einer Frostsicherheit von ca. -13 \u00b0C"); //$NON-NLS-1$
		}
		if (!ValueHelpers.isEqual(this.glycolTemp, gamount)) {
			this.glycolTemp = gamount;
		}		
		return iField;
	}

	/**
	 * Creates the temp.
	 *
	 * @param activity the activity
	 * @param temp the temperature limit
	 * @param hard check max temperature
	 * @return the input field
	 */
	@Override
	public final InputField createRegulatorTemp(Context activity, double temp, boolean hard) {
		return updateFlow(activity, temp, hard, isAutoEnabled());
	}

	/**
	 * Creates the stb temp.
	 *
	 * @param activity the activity
	 * @param temp the temperature limit
	 * @param hard check max temperature
	 * @param set the set
	 * @return the input field
	 */
	@Override
	protected final InputField createStbTemp(Context activity, double temp, boolean hard, boolean set) {
		// The parameters shift: hard arrives as override, set as validate, and auto mode as hard.
		return updateSupply(activity, temp, hard, set, isAutoEnabled());
	}

	/**
	 * Creates the calculation.
	 *
	 * @param standard the calc standard
	 * @return the input field
	 */
	@Override
	protected final InputField createCalculation(BoilerStandard standard) {			
		// With the secondary region flag the standard is always baSwki93_1. getStandard applies
		// the same rule, so the stored value is ignored then.
		this.calculationType = RegionResolver.hasSecondaryFlag() ? BoilerStandard.baSwki93_1 : standard;
		return null;
	}

	/**
	 * Creates the membrane.
	 *
	 * @param protection the protection
	 * @return the input field
	 */
	@Override
	protected final InputField createMembrane(ProtectionMeasure protection) {
        InputField iField = ValueHelpers.newValueList();
		if (protection == null) {
			protection = ProtectionMeasure.msAndereMassnahmen;
		}
		this.membraneProtection = protection;
		return iField;
	}

	@Override
	public final InputField createReturnTemp(Context activity, double tempStr) {
		return setTemperatureLimit(activity, tempStr, isAutoEnabled());
	}

	/**
	 * Sets the temperature limit.
	 *
	 * @param activity the activity
	 * @param temp the temp
	 * @param override the override
	 * @return the input field
	 */
	protected final InputField setTemperatureLimit(Context activity, double temp, boolean override) {
		if (!override) {
			// Outside auto mode under EN 12828, the limit also drives flow and return: 90 sets
			// flow 90 and return 70. The inner calls pass override true, so they do not re-enter
			// this block.
			if (getStandard() == BoilerStandard.baEn12828) {
				updateFlow(activity, temp, true, true);
				updateSupply(activity, temp - 20.0, true, false, true);
			}
		}
		InputField iField = ValueHelpers.validateRange(activity, regulatorMin, regulatorMax, temp, 1, R.string.id_3044, R.string.id_743);
		double ntemp = iField.getNumberHolder().getValue();
		double rtl = getMinValue();
		
		if (ntemp < this.regulatorMin) {
			ntemp = this.regulatorMin;
		}
		else if ((ntemp > this.regulatorMax) && (rtl <= this.regulatorMax)) {
			ntemp = regulatorMax;
		}
        // The limit never goes under the flow: with flow 70, an input of 65 stores 70.
        if (ntemp < rtl) {
            iField.setResource(activity, R.string.id_1245);
            ntemp = rtl;
        }
		if (!ValueHelpers.isEqual(this.limit, ntemp)) {
			this.limit = ntemp;
			// Without a manual STB, createGlycolTemp raises the value to the limit + 5 K, so limit
			// 90 gives 95. A manual STB is only rechecked against the new floor.
			if (!isReturnLimited()) {
				createGlycolTemp(activity, ntemp);
			}
			else createGlycolTemp(activity, getLimitValue());
		}	
		return iField;
	}

	/**
	 * Sets the auto mode.
	 *
	 * @param expertMode the expert mode
	 * @return the input field
	 */
	public final InputField setAutoMode(boolean expertMode) {
		InputField iField = ValueHelpers.newValueList();
		if (this.expertMode != expertMode) {
			this.expertMode = expertMode;
		}
		return iField;
	}

	/**
	 * Gets the calculation types.
	 *
	 * @return the calculation types
	 */
	@Override
	protected final BoilerStandard[] getCalculationTypes() {
		if (RegionResolver.hasSecondaryFlag()) {
			return new BoilerStandard[]{BoilerStandard.baSwki93_1};
		}
		return new BoilerStandard[]{BoilerStandard.baEn12828, BoilerStandard.baVorlauftemperatur, BoilerStandard.baMittlereAnlagentemperatur, BoilerStandard.baTemperaturenInDenHeizkreisen};
	}

	/**
	 * Gets the minimum Output against chosen Standard.
	 *
	 * @return the minimum output value in %
	 */
	public final double getMinimumOutput() {
		double sRet = 0.0;
		double test = 0.0;	

		double qRet = getDefaultLimit();
		
		// Each standard picks the temperature whose density is compared with the 10 °C default.
		// baTemperaturenInDenHeizkreisen instead uses the system efficiency at the flow
		// temperature.
		switch (getStandard()) {
		case baEn12828:
			test = getMaxTemperature();
			break;
		case baSwki93_1:
		case baMittlereAnlagentemperatur:
			test = (getMinValue() + getSupplyValue()) / 2.0;
			break;
		case baVorlauftemperatur:
			test = getMinValue();
			break;
		case baTemperaturenInDenHeizkreisen:
			sRet = getSystemEfficiency(false);
			break;			
		}
		if (getStandard() != BoilerStandard.baTemperaturenInDenHeizkreisen) {
			// No glycol and a 90 °C limit under EN 12828 give about 3.6.
			sRet = getDensityFraction(test, qRet, getDesignFlow()/100.0)*100.0;	
		}
		return sRet;	
	}

	/**
	 * Creates the glycol temp.
	 *
	 * @param activity the activity
	 * @param glycolTemp the glycol temp
	 * @return the input field
	 */
	@Override
	public final InputField createGlycolTemp(Context activity, double glycolTemp) {
		InputField iField = ValueHelpers.validateRange(activity, this.stbMin, this.stbMax, glycolTemp, 1, R.string.id_3045, R.string.id_743);
		double stemp = iField.getNumberHolder().getValue();
		double chk = getMaxTemperature() + 5.0;

		// The STB is never below the limit plus 5 K.
		if (stemp < chk) {
			stemp = chk;
			iField.setResource(activity, R.string.id_1245);
		}
		if (!ValueHelpers.isEqual(this.stbTemp, stemp)) {
			this.stbTemp = stemp;
			// stbManual is true only when the stored STB is above the limit + 5 K;
			// setTemperatureLimit reads it through isReturnLimited.
			this.stbManual = !ValueHelpers.isEqual(this.stbTemp, chk);
		}
		return iField;
	}

	/**
	 * Sets the supply limit.
	 *
	 * @param activity the activity
	 * @param temp the temperature limit
	 * @param hard check max temperature
	 * @return the input field
	 */
	public final InputField setSupplyLimit(Context activity, double temp, boolean hard) {
		return createStbTemp(activity, temp, hard, false);
	}

	/**
	 * Gets the standard.
	 *
	 * @return the standard
	 */
	public final BoilerStandard getStandard() {
		return RegionResolver.hasSecondaryFlag() ? BoilerStandard.baSwki93_1 : this.calculationType;
	}

	/**
	 * Builds the standard values.
	 *
	 * @return the wheel item
	 */
	public final WheelItem buildStandardValues() {
		final BoilerStandard[] calculationTypes = getCalculationTypes();
		WheelItem wheel = new WheelItem();
		wheel.addElement(EnumOption.of(BoilerStandard.class, calculationTypes));
		// Math.max keeps the offset at 0 or above when the standard is not in the list.
		wheel.setOffset(Math.max(ArrayUtils.indexOf(calculationTypes, getStandard()), 0));
		return wheel;
	}

	/**
	 * Gets the design flow.
	 *
	 * @return the design flow
	 */
	public final double getDesignFlow() {
		return this.glycolTemp;
	}

	/**
	 * Gets the expansion type.
	 *
	 * @return the expansion type
	 */
	public final ProtectionMeasure getExpansionType() {
		// The chosen protection applies only while the return is above fixedLimit.
		return isAboveLimit() ? this.membraneProtection : ProtectionMeasure.msAndereMassnahmen;
	}

	/**
	 * Gets the max temperature.
	 *
	 * @return the max temperature
	 */
	public final double getMaxTemperature() {
		return this.limit;
	}

	/**
	 * Gets the return temperature.
	 *
	 * @return the return temperature
	 */
	public final double getSupplyValue() {
		return this.returnTemp;
	}

	/**
	 * Gets the limit value current or not.
	 *
	 * @return limit value in °C
	 */
	public final double getLimitValue() {
		return this.stbTemp;
	}

	/**
	 * Gets the default limit.
	 *
	 * @return the default limit
	 */
	public double getDefaultLimit() {
		return 10.0;
	}
	
	/**
	 * Gets the flow temperature.
	 *
	 * @return the flow temperature in °C
	 */
	public final double getMinValue() {
		return this.flowTemp;
	}


	/**
	 * Checks if is auto mode enabled.
	 *
	 * @return true, if is auto mode
	 */
	public final boolean isAutoEnabled() {
		return this.expertMode;
	}
	
	/**
	 * Checks if is return limited.
	 *
	 * @return true, if the limit value differs from the maximum temperature plus 5 K
	 */
	protected final boolean isReturnLimited() {
		return this.stbManual;
	}	

	/**
	 * Checks if the return temperature is above the membrane limit.
	 *
	 * @return true, if is above limit
	 */
	public final boolean isAboveLimit() {
		return getSupplyValue() > this.fixedLimit;
	}
}
