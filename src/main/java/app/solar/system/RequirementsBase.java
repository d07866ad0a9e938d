/*
 * Holds a plant's requirement inputs: a membrane protection measure plus an integer height and
 * diameter, with limits read as doubles from string resources. The constructor reads the limits
 * first and then restores protection, height and diameter, in that order, through the abstract
 * setters. A missing saved value defaults to 0. These setters run inside the superclass
 * constructor, before any subclass field initializers.
 */
package app.solar.system;

import android.content.Context;

import app.heating.model.ProtectionMeasure;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public abstract class RequirementsBase extends ValueHelpers {

	protected final double heightMin, heightMax, diameterMin, diameterMax;

	/**
	 * Starts from the same default as a missing "membranschutzGewaehlt".
	 */
	protected ProtectionMeasure membraneProtection = ProtectionMeasure.fromValue(0);
	/**
	 * The values are stored as int while the limits are double, so comparisons against the limits
	 * widen the int.
	 */
	protected int height = 0, diameter = 0;

	protected RequirementsBase(final Context ctx, final Node configRoot) {
		heightMin = parseDouble(ctx, R.string.const_so_anforderung_hoehe_min);
		heightMax = parseDouble(ctx, R.string.const_so_anforderung_hoehe_max);
		diameterMin = parseDouble(ctx, R.string.const_so_anforderung_durchmesser_min);
		diameterMax = parseDouble(ctx, R.string.const_so_anforderung_durchmesser_max);

		setMembraneProtection(ctx, ProtectionMeasure.fromValue(readInt(configRoot, "membranschutzGewaehlt", 0)));
		setHeight(ctx, readInt(configRoot, "hoehe", 0));
		setDiameter(ctx, readInt(configRoot, "durchmesser", 0));
	}

	/** setter for {@link #membraneProtection} */
	public abstract InputField setMembraneProtection(final Context ctx, final ProtectionMeasure protection);

	/** setter for {@link #diameter} */
	public abstract InputField setDiameter(final Context ctx, final int diameter);

	/** setter for {@link #height} */
	public abstract InputField setHeight(final Context ctx, final int height);

}
