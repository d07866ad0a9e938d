/*
 * Holds the expansion vessel requirements of a glycol solar system: an integer diameter, an
 * integer height and a membrane protection measure. The two numeric setters validate their input
 * into a field, store the integer read back and return the field. The protection setter replaces
 * null with the measure for value 0 and returns no field. SolarSystem reads the height as
 * capacity, the diameter as nominal size and the measure as type when it builds its sizing config.
 */
package app.solar.glycol;

import android.content.Context;

import app.heating.model.ProtectionMeasure;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.solar.system.RequirementsBase;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public final class ExpansionVessel extends RequirementsBase {

	protected ExpansionVessel(Context context, Node xmlNode) {
		super(context, xmlNode);
	}

	@Override
	public final InputField setDiameter(final Context context, int value) {
		InputField field = ValueHelpers.validateRange(context, diameterMin, diameterMax, value, 1, R.string.id_391, R.string.id_2309);
		int size = field.getNumberHolder().getIntValue();
		if(diameter != size)
			diameter = size;
		return field;
	}

	@Override
	public final InputField setHeight(final Context context, int value) {
		InputField field = ValueHelpers.validateRange(context, heightMin, heightMax, value, 1, R.string.id_521, R.string.id_2309);
		int capacity = field.getNumberHolder().getIntValue();
		if(height != capacity)
			height = capacity;
		return field;
	}

	@Override
	public final InputField setMembraneProtection(final Context context, ProtectionMeasure value) {
		if(value == null)
			value = ProtectionMeasure.fromValue(0);
		if(membraneProtection != value)
			membraneProtection = value;

		return null;
	}

	/**
	 * refreshCollector passes this diameter as the config's returnTemperature and getCapacity's
	 * height as flowTemperature.
	 */
	public int getNominalSize() {
		return diameter;
	}

	public final int getCapacity() {
		return height;
	}

	public final ProtectionMeasure getType() {
		return membraneProtection;
	}
}
