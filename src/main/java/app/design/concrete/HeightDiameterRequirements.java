package app.design.concrete;

import android.content.Context;

import app.design.base.AbstractRequirements;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/**
 * Height and diameter requirements of the heater. Both are kept as whole numbers, and
 * HeaterDesign.addDesign passes them into the vessel config.
 */
public final class HeightDiameterRequirements extends AbstractRequirements {
	
	/**
	 * The int input is checked against double limits. Only the integer held by the returned field
	 * is stored, so the caller shows and keeps the same value.
	 */
	@Override
	public final InputField setHeight( final Context context, final int value ) {

		// expected range
		final double vMin = this.heightMin;
		final double vMax = this.heightMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_521;
		final int		resmax		= R.string.id_2309;
		final Context	ctx			= context;
		final int		midval		= value;

		// create representation of the input field
		InputField h = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );

		// set new value when value has changed
		final int newVal = h.getNumberHolder().getIntValue(); // only integer values
		if( this.height != newVal ) {
			this.height = newVal;
		}
		return h;

	}

	@Override
	public final InputField setDiameter( final Context context, final int value ) {

		// expected range
		final double vMin = this.diameterMin;
		final double vMax = this.diameterMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_391;
		// This is the same upper-limit message resource as for height.
		final int		resmax		= R.string.id_2309;
		final Context	ctx			= context;
		final int		midval		= value;

		// create representation of the input field
		InputField d = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );

		// set new value when value has changed
		final int newVal = d.getNumberHolder().getIntValue(); // only integer values
		if( this.diameter != newVal ) {
			this.diameter = newVal;
		}
		return d;

	}

	public final int getDiameter() {
		return diameter;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Creates a new instance of {@code HeightDiameterRequirements}.	
	 * 
	 * @param context
	 *            The current activity context
	 * @param root
	 *            The XML node holding the requirement values
	 */
	HeightDiameterRequirements( final Context context, final Node root ) {
		super( context, root );
	}

}
