package app.design.concrete;

import android.content.Context;

import app.design.base.AbstractHeater;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/**
 * Heater input values. Each setter validates against limits read in the base constructor before it
 * stores anything.
 */
public final class HeaterData extends AbstractHeater {

	@Override
	public final InputField setVolume( final Context context, final double value ) {

		// expected range
		final double vMin = this.volumeMin;
		final double vMax = this.volumeMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_504;
		final int		resmax		= R.string.id_615;
		final Context	ctx			= context;
		final double	midval		= value;

		// create representation of the input field
		InputField h = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );
		// Volume feeds the b factor in HeaterDesign.computeFactor.
		final double newVal = h.getNumberHolder().getDoubleValue();

		// set new value when value has changed
		if( !ValueHelpers.isEqual( volume, newVal ) ) {
			volume = newVal;
		}

		return h;

	}

	public final double getVolume() {
		return volume;
	}

	@Override
	public final InputField setFlow( final Context context, final double value ) {

		// expected range
		final double vMin = this.flowMin;
		final double vMax = this.flowMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_1421;
		final int		resmax		= R.string.id_2307;
		final Context	ctx			= context;
		final double	midval		= value;

		// create representation of the input field
		InputField h = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );
		// Flow is passed on as the flow rate of the vessel config.
		final double newVal = h.getNumberHolder().getDoubleValue();

		// set new value when value has changed
		if( !ValueHelpers.isEqual( flow, newVal ) ) {
			flow = newVal;
		}

		return h;

	}

	public final int getPower() {
		return power;
	}

	/**
	 * Power is an int checked against double limits. Only the integer from the returned field is
	 * stored.
	 */
	@Override
	public final InputField setPower( final Context context, final int value ) {

		// expected range
		final double vMin = this.powerMin;
		final double vMax = this.powerMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_607;
		final int		resmax		= R.string.id_2304;
		final Context	ctx			= context;
		final int		midval		= value;

		// create representation of the input field
		InputField h = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );

		// set new value when value has changed
		final int newVal = h.getNumberHolder().getIntValue(); // only integer values
		if( this.power != newVal ) {
			this.power = newVal;
		}

		return h;
	}

	public final double getFlow() {
		return flow;
	}

	HeaterData( final Context context, final Node root ) {
		super( context, root );
	}
}
