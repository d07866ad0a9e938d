package app.design.concrete;

import android.content.Context;

import app.design.base.AbstractPressure;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public final class PressureData extends AbstractPressure {

	// picks the pressure rating (6, 8 or 10) matching the rest pressure and the given pressure
	private final double nearestRating( final double pressure ) {

		double rating = 0.0;

		// Rest pressure is scaled by 1.25 before the comparison. Rest 4.0 gives 5.0, so a pressure
		// of 5.0 gets rating 6. Rest 7.0 gives 8.75, which always leads to 10.
		final double sum = getRestPressure() * 1.25;

		boolean cond = false;

		if( ValueHelpers.isAtMost( sum, 6.0 ) && ValueHelpers.isAtMost( pressure, 6.0 ) ) {
			cond = true;
		}

		if( cond ) {
			rating = 6.0;
		} else {
			if( ValueHelpers.isAtMost( sum, 8.0 ) && ValueHelpers.isAtMost( pressure, 8.0 ) ) {
				cond = true;
			}

			if( cond ) {
				rating = 8.0;
			} else {
				rating = 10.0;

			}
		}

		return rating;
	}

	@Override
	public final InputField setResponsePressure( final Context context, final double value ) {

		// expected range
		final double vMin = this.psvMin;
		final double vMax = this.psvMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_1583;
		final int		resmax		= R.string.id_291;
		final Context	ctx			= context;
		final double	midval		= value;

		// create representation of the input field
		InputField h = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );
		double newVal = h.getNumberHolder().getDoubleValue();

		// raise value to at least the matching rating
		final double nearest = nearestRating( newVal );
		// This step only raises the value, so the stored value is at least the rating; an input of
		// 5 with rest 4 becomes 6. The returned field keeps the validated input, not the raised
		// value.
		if( newVal < nearest ) {
			newVal = nearest;
		}

		// set new value, if it differs from current
		if( !ValueHelpers.isEqual( responsePressure, newVal ) ) {
			responsePressure = newVal;
		}

		return h;

	}

	public final double getMinPressure() {
		// Minimum pressure is 0.2 below rest pressure, so a rest pressure of 4.0 gives 3.8.
		return getRestPressure() - 0.2;
	}

	@Override
	public final InputField setRestPressure( final Context context, final double value ) {

		// expected range
		final double vMin = this.paMin;
		final double vMax = this.paMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_1613;
		final int		resmax		= R.string.id_291;
		final Context	ctx			= context;
		final double	midval		= value;

		// create representation of the input field
		InputField h = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );
		final double newVal = h.getNumberHolder().getDoubleValue();

		// set new value, if it differs from current
		if( !ValueHelpers.isEqual( restPressure, newVal ) ) {
			restPressure = newVal;
			// The rating depends on rest pressure, so response pressure is run through its own
			// setter again whenever rest pressure changes.
			setResponsePressure( context, getResponsePressure() );
		}

		return h;

	}

	public final double getResponsePressure() {
		return responsePressure;
	}

	public final double getRestPressure() {
		return restPressure;
	}

	PressureData( final Context context, final Node root ) {
		super( context, root );
	}

}
