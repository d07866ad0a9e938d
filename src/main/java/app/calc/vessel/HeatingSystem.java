/*
 * Models one heat consumer circuit: its emitter type, its load (either an absolute count or a
 * percentage share of the generator total), its flow and return temperatures, and an optional
 * fixed content value. Unless bypass (hasFlow) is on, temperatures come from the shared
 * GlycolSystem reached through NodeFactory. Floor heating instead uses fixed 50/40 °C. With bypass
 * on, the circuit uses its own fields: returnTemp holds the flow temperature and flowTemp holds
 * the return temperature. The hasPower flag decides whether share or count drives the load.
 * Required power is either computed from emitter curves or taken as the stored content when reheat
 * is on.
 */
package app.calc.vessel;

import android.content.Context;

import app.heating.model.PlantType;
import app.heating.model.RadiatorType;
import app.heating.sizing.ConsumerElement;
import app.heating.sizing.HeatingSystemBase;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.util.ArrayUtils2;
import app.util.MathHelper;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/**
 * The Class HeatingSystem.
 */
public final class HeatingSystem extends ConsumerElement {
    
	/**
	 * Instantiates a new heating system.
	 *
	 * @param activity the activity
	 * @param hParent the h parent
	 * @param purpose the purpose
	 */
	protected HeatingSystem(Context activity, Node hParent, PlantType purpose) {
		super(activity, hParent, purpose);		
	}

	// Correction factor from the ratio of return to flow temperature, both taken above 20 °C
	private static final double getEmitterFactor(RadiatorType emitter, double flow, double ret) {
		if (emitter == null) {
			// A null emitter falls back to the first RadiatorType, so the switch below never sees
			// null.
			emitter = RadiatorType.fromIndex(0);
		}
		double heatDiff = flow - 20.0;		
		// Both temperatures are taken relative to 20 °C; divideSafe covers a flow of exactly 20.
		// For example, flow 70 and return 50 give curve 30/50 = 0.6, and the band below gives
		// baseVal 1.14 - 0.12 = 1.02.
		double curve = MathHelper.divideSafe(ret - 20.0, heatDiff);
		double baseVal;
		if (curve < 0.2) {
			baseVal = (2.7 * curve) + 1.81;
		}
		else if (curve < 0.3) {
			baseVal = (-1.3 * curve) + 1.53;
		}
		else if (curve < 0.4) {
			baseVal = (-0.6 * curve) + 1.32;
		}
		else if (curve < 0.5) {
			baseVal = (-0.4 * curve) + 1.24;
		}
		else if (curve < 0.7) {
			baseVal = (-0.2 * curve) + 1.14;
		}
		else baseVal = 1;
		
		double exponent;
		// The exponent depends on the emitter: -0.8 for convectors, -1.1 for the three floor
		// types, and -1.3 for every other type.
		switch (emitter) {
		case vtKonvektoren:
			exponent = -0.8;
			break;
		case vtFbhKunststoff:
		case vtKlimabodenKunststoff:
		case vtFbhKupfer:
            exponent = -1.1;
			break;
		default:
            exponent = -1.3;
		}
		// The mean excess over 20 °C is scaled by 60 K. For 70/50, divVal = 80/120 ≈ 0.667, so the
		// factor is 1.02 × 0.667^-1.3 ≈ 1.73.
		double divVal = (ret + flow - 40.0) / 120.0;
		return baseVal * MathHelper.power(divVal, exponent);
	}

	private static final double getHeatOutput(RadiatorType emitter, double tobeCovered, double flow, double ret) {
		if (emitter == null) {
			emitter = RadiatorType.fromIndex(0);
		}		
		double exponent;
		double factor;
		double n;
				
		switch (emitter) {
		case vtFbhKunststoff:
		case vtKlimabodenKunststoff:
		case vtFbhKupfer:
			exponent = 0.0;
			switch (emitter) {
			case vtFbhKunststoff:
				exponent = 5.73;
				break;
			case vtKlimabodenKunststoff:
				exponent = 3.82;
				break;
			case vtFbhKupfer:
				exponent = 5.348;
				break;
			default:
				break;
			}
			// For floor types the per-type value acts as a multiplier rather than a power: output
			// = load × k × emitter factor - 2 × load.
			return (tobeCovered * exponent * getEmitterFactor(emitter, flow, ret)) - (2*tobeCovered);
		default:
			exponent = 0.0;
			switch (emitter) {
			case vtKonvektoren:
				exponent = 1.5;
				break;
			case vtStahlRoehrenRadiatoren:
				exponent = 1.33;
				break;
			case vtGussRadiatoren:
				exponent = 1.33;
				break;
			case vtPlattenheizkoerper:
				exponent = 1.29;
				break;
			case vtLueftung:
				exponent = 1.0;
				break;
			default:
				break;
			}
			factor = 0.0;
			switch (emitter) {
			case vtKonvektoren:
				factor = 1.7;
				break;
			case vtStahlRoehrenRadiatoren:
				factor = 12.7;
				break;
			case vtGussRadiatoren:
				factor = 9.2;
				break;
			case vtPlattenheizkoerper:
				factor = 4.2;
				break;		
			case vtLueftung:
				factor = 1.0;
				break;
			default:
				break;
			}
			n = 0.0;
			// The spread term uses n = 5 for ventilation and 2.3 otherwise, giving a numerator of
			// 100 or 46.
			if (emitter == RadiatorType.vtLueftung) {
				n = 5.0;
			}
			else n = 2.3;
			double divVal = 20.0 * n;
			double val = (flow + ret) / 2.0 - 20.0;
			
			// For a panel radiator at 70/50, the mean excess is 40 and (60/40)^1.29 ≈ 1.69, so 4.2
			// × 1.69 ≈ 7.09. Adding 46/20 = 2.3 gives about 9.39 times the load.
			return ((factor * MathHelper.power(MathHelper.divideSafe(60.0, val), exponent)) + MathHelper.divideSafe(divVal, flow - ret)) * tobeCovered;
		}
	}

	protected static final double getSpreadFactor(double temperature, int offset) {
        double value = 0.0;

        // At or below 110 °C, an offset of 1–30 gives 3, 31–150 gives 2, and anything larger gives
        // 1.5. Above 110 °C, 31–150 gives 1.5, larger gives 1.2, and an offset up to 30 gives 0. A
        // non-positive offset always gives 0.
        if (ValueHelpers.isAtMost(temperature, 110)) {
            if (offset > 0) {
                if (offset <= 30) {
                    value = 3;
                } else {
                    if (offset <= 150)
                        value = 2;
                    else
                        value = 1.5;
                }
            }
        }
        else {
            if (offset > 30) {
                if (offset <= 150)
                    value = 1.5;
                else
                    value = 1.2;
            }
        }
        return value;
	}

	private static final SafetyComponentList getFlowConfig() {
		// Returns null when no heating is currently held, so callers must check for null.
		if (NodeFactory.getInstance().peekHeating() != null) {	
			return NodeFactory.getInstance().peekHeating().getGenerator();
		}
		return null;
	}

	/**
	 * Creates the share.
	 *
	 * @param activity the activity
	 * @param value the value
	 * @return the input field
	 */
	@Override
	public final InputField createShare(Context activity, double value) {
		InputField iField = ValueHelpers.validateRange(activity, shareMin, shareMax, value, 0, R.string.id_246, R.string.cs_unit_procent);
		double val = iField.getNumberHolder().getValue();
		if (!ValueHelpers.isEqual(this.share, val)) {
			this.share = val;	
			// Setting a share makes the percentage the source of the load; createPower switches
			// back to the absolute count.
			this.hasPower = true;
		}
		return iField;
	}

	/**
	 * Creates the type.
	 *
	 * @param activity the activity
	 * @param consumerType the consumer type
	 * @return the input field
	 */
	@Override
	public final InputField createType(Context activity, RadiatorType consumerType) {
		InputField iField = ValueHelpers.newValueList();
		boolean bFirst = false;
        if (consumerType == null) {
        	consumerType = RadiatorType.fromIndex(0);
        }
        if (this.consumerType != consumerType) {
        	// Only the first real selection, made while the type is still vtNoSelection, triggers
        	// the default share.
        	if (this.consumerType == RadiatorType.vtNoSelection) {
				bFirst = true;
			}
        	this.consumerType = consumerType;					
        	if (!this.initializing && this.settings == PlantType.ptHeizungsanlage) {
        		HeatingSystemBase system = NodeFactory.getInstance().peekHeating();

        		if (system != null) {
	        		if (bFirst) {
	        			// The share is zeroed first, so that a sumCapacity including this circuit
	        			// counts it as 0. The circuit then receives the remaining capacity,
	        			// clamped at 0 (for example 100 - 70 = 30 %).
	        			this.createShare(activity, 0);
	        			this.createShare(activity, MathHelper.max(100 - ((ConsumptionList)system.getSystem()).sumCapacity(), 0));
	        		}
	        		((ConsumptionList)system.getSystem()).initialize(activity);
        		}
        	}	
        }
        return iField;
	}

	/**
	 * Sets the reheat enabled.
	 *
	 * @param hasContent the has content
	 * @return the input field
	 */
	public final InputField setReheatEnabled(boolean hasContent) {
		InputField iField = ValueHelpers.newValueList();
		// When reheat is switched on, content is seeded with the computed heat output. It must be
		// read before hasContent changes, because afterwards getRequiredPower would return content
		// itself.
		if (!isReheat()) {
			if (hasContent) {
				this.content = getRequiredPower();
			}
		}
		this.hasContent = hasContent;
		return iField;
	}

	/**
	 * Creates the content.
	 *
	 * @param activity the activity
	 * @param content the content
	 * @return the input field
	 */
	@Override
	public final InputField createContent(Context activity, double content) {
		InputField iField = ValueHelpers.validateRange(activity, this.voltageMin, this.voltageMax, content, 0, R.string.id_1449, R.string.id_615);
		double val = iField.getNumberHolder().getValue();
		// A value is stored only when it differs from the current required power; entering one
		// switches reheat on.
		if (!ValueHelpers.isEqual(getRequiredPower(), val)) {
			this.content = val;
			if (!isReheat()) {
				this.hasContent = true;
			}
		}
        return iField;
	}

	/**
	 * Sets the bypass enabled.
	 *
	 * @param hasFlow the has flow
	 * @return the input field
	 */
	public final InputField setBypassEnabled(boolean hasFlow) {
		InputField iField = ValueHelpers.newValueList();
		// When bypass is switched on, the shared temperatures are copied into the own fields while
		// the getters still read the GlycolSystem. After the flag flips, the getters read these
		// fields.
		if (!isBypass()) {
			if (hasFlow) {
				this.returnTemp = getFlowTemperature();
				this.flowTemp = getReturnTemperature();
			}
		}
		this.hasFlow = hasFlow;
		return iField;
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	@Override
	public final RadiatorType getType() {
		return consumerType != null ? consumerType : RadiatorType.fromIndex(0);
	}

	/**
	 * Gets the utilisation.
	 *
	 * @return the utilisation
	 */
	public final double getUtilisation() {
		if (this.consumerType != RadiatorType.vtNoSelection) {
			if (this.hasPower) {
				return this.share;
			}
			else {
				SafetyComponentList hFlow = getFlowConfig();
				
               	if (hFlow != null) {
               		// Without an explicit share, the count is expressed as a percentage of the
               		// generator total. For example, 50 of 200 gives 25 %.
               		return MathHelper.divideSafe(getOutputValue(), hFlow.sumItemValues()) * 100.0;
           		}
			}
		}
		return 0.0;
	}

	/**
	 * Sets the return temperature.
	 *
	 * @param activity the activity
	 * @param tempStr the return temperature
	 * @return the input field
	 */
	@Override
	public final InputField createFlowTemp(Context activity, double tempStr) {
		InputField iField = ValueHelpers.validateRange(activity, returnTempMin, returnTempMax, tempStr, 1, R.string.id_1318, R.string.id_743);
		double temp = iField.getNumberHolder().getValue();
		double rtLimit = getFlowTemperature();
		
		// The return temperature is kept at least 5 K below the flow temperature. For example,
		// flow 70 with an entry of 72 gives 65, and the field is flagged.
		if (temp >= rtLimit) {
			temp = rtLimit - 5.0;
			iField.setResource(activity, R.string.id_1245);
		}
		if (!ValueHelpers.isEqual(getReturnTemperature(), temp)) {	
			if (!isBypass()) {
				// Editing the return temperature turns bypass on. The previously shared flow
				// temperature rtLimit is then stored in the own field through createReturnTemp.
				this.hasFlow = true;
				createReturnTemp(activity, rtLimit);
			}
			else {
				GlycolSystem hSystem = getReturnConfig();
				// With bypass on, the circuit drops back to shared temperatures when both own
				// values match the GlycolSystem values exactly.
				if ((hSystem != null) && (this.returnTemp == hSystem.getMinValue()) && (temp == hSystem.getSupplyValue())) {
					this.hasFlow = false;
				}
			}
			this.flowTemp = temp;
		}
		return iField;
	}

    private static final GlycolSystem getReturnConfig() {
        if (NodeFactory.getInstance().peekHeating() != null) {
            return NodeFactory.getInstance().peekHeating().getTemperatures();
        }
        return null;
    }

	/**
	 * Creates the power.
	 *
	 * @param activity the activity
	 * @param heatstr the heatstr
	 * @return the input field
	 */
	@Override
	public final InputField createPower(Context activity, int heatstr) {
		InputField iField = ValueHelpers.validateRange(activity, this.heatMin, this.heatMax, heatstr, 0, R.string.id_607, R.string.id_2304);
		int value = iField.getNumberHolder().getIntValue();
		if (this.count != value) {
			this.count = value;
		    this.hasPower = false;
		}
		return iField;
	}

	/**
	 * Gets the required power.
	 *
	 * @return the required power
	 */
	public final double getRequiredPower() {
		if (this.consumerType != RadiatorType.vtNoSelection) {
			if (!isReheat()) {
				// Without reheat, output comes from the emitter formulas, using the current load
				// and the effective flow and return temperatures.
				return getHeatOutput(getType(), getOutputValue(), getFlowTemperature(), getReturnTemperature());
			}
			return this.content;
		}
		return 0.0;
	}

	/**
	 * Sets the flow temperature.
	 *
	 * @param activity the activity
	 * @param tempStr the flow temperature
	 * @return the input field
	 */
	@Override
	public final InputField createReturnTemp(Context activity, double tempStr) {
		InputField iField = ValueHelpers.validateRange(activity, flowTempMin, flowTempMax, tempStr, 1, R.string.id_1314, R.string.id_743);
		double rtemp = iField.getNumberHolder().getValue();
		if (!ValueHelpers.isEqual(getFlowTemperature(), rtemp)) {	
			// The return temperature is captured before the flow changes, because enabling bypass
			// below re-stores it through createFlowTemp.
			double temp = getReturnTemperature();
			this.returnTemp = rtemp;
			if (!isBypass()) {
				this.hasFlow = true;
				createFlowTemp(activity, temp);
				temp = getReturnTemperature();
			}
			else {
				GlycolSystem hSystem = getReturnConfig(); 
				if ((hSystem != null)&& (this.returnTemp == hSystem.getMinValue()) && (this.flowTemp == hSystem.getSupplyValue())) {
					this.hasFlow = false;
				}
			}
			// This keeps the return below the new flow. For example, flow 55 with return 60 sets
			// the return to 50.
			if (temp >= rtemp) {
				createFlowTemp(activity, rtemp - 5.0);
			}
		}
		return iField;
	}

	/**
	 * Gets the output value.
	 *
	 * @return the output value
	 */
	public final int getOutputValue() {
		if (this.consumerType != RadiatorType.vtNoSelection) {
			if (!this.hasPower) {
				return this.count;
			}
			else {
				SafetyComponentList hFlow = getFlowConfig();
				if (hFlow != null) {
				   // This is the inverse of getUtilisation. With share 25 and a generator total of
				   // 200, it returns round(0.25 × 200) = 50.
				   return (int)Math.round(MathHelper.divideSafe(getUtilisation(), 100.0) * hFlow.sumItemValues());
				}
			}
		}
		return 0;
	}

	/**
	 * Gets the return temperature.
	 *
	 * @return the return temperature
	 */
	public final double getReturnTemperature() {
		// Order of checks: no selection gives 0, bypass gives the own field, floor heating gives a
		// fixed 40 °C, and otherwise the shared GlycolSystem value is used. Without a heating it
		// also falls through to 0.
		if (this.consumerType != RadiatorType.vtNoSelection) {
			if (!isBypass()) {
				if (!isFloorHeating()) {
                    GlycolSystem hSystem = getReturnConfig();
					if (hSystem != null) {
						return hSystem.getSupplyValue();
					}
				}
				else {
					return 40.0;
				}
			}
			else {
				return this.flowTemp;
			}
		}
		return 0.0;
	}

	/**
	 * Gets the flow temperature.
	 *
	 * @return the flow temperature
	 */
	public final double getFlowTemperature() {
		// The same order applies as for the return temperature, with a fixed 50 °C for floor
		// heating and the own returnTemp field under bypass.
		if (this.consumerType != RadiatorType.vtNoSelection) {
			if (!isBypass()) {
				if (!isFloorHeating()) {
                    GlycolSystem hSystem = getReturnConfig();
					if (hSystem != null) {
						return hSystem.getMinValue();
					}
				}
				else {
					return 50.0;
				}
			}
			else {
				return this.returnTemp;
			}
		}
		return 0.0;
	}
	
	/**
	 * Checks if is floor heating.
	 *
	 * @return true, if is floor heating
	 */
	public final boolean isFloorHeating() {
        // Three emitter types count as floor heating; the same three get the floor formula in
        // getHeatOutput.
        return ArrayUtils2.contains(getType(), RadiatorType.vtFbhKunststoff, new RadiatorType[]{RadiatorType.vtKlimabodenKunststoff, RadiatorType.vtFbhKupfer});
	}
	
	/**
	 * Checks if is reheat.
	 *
	 * @return true, if is reheat
	 */
	public final boolean isReheat() {
		// With no type selected, reheat reads as off whatever hasContent holds.
		if (this.consumerType != RadiatorType.vtNoSelection) {			
			return this.hasContent;
		}
		return false;		
	}
	
	/**
	 * Checks if is bypass.
	 *
	 * @return true, if is bypass
	 */
	public final boolean isBypass() {
		// With no type selected, bypass reads as off, so the temperature getters never use the own
		// fields.
		if (this.consumerType != RadiatorType.vtNoSelection) {			
			return this.hasFlow;
		}
		return false;
	}
}
