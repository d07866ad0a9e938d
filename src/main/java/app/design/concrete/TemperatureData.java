package app.design.concrete;

import android.content.Context;

import app.calc.vessel.GlycolSystem;
import app.design.base.AbstractTemperature;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public final class TemperatureData extends AbstractTemperature {

	@Override
	public final InputField setMaxTemperature( final Context context, final double value ) {

		// expected range
		final double vMin = this.wwMin;
		final double vMax = this.wwMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_632;
		final int		resmax		= R.string.id_743;
		final Context	ctx			= context;
		final double	midval		= value;

		// create representation of the input field
		InputField h = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );
		final double newVal = h.getNumberHolder().getDoubleValue();

		// if minimum temperature rise above actual max temperature,
		// decrease minimum temperature and save it to the model
		final double myKw = this.getMinTemperature();
		// This keeps min at least 5 K below the new max; min 50 with a new max of 52 lowers min to
		// 47. It runs before maxTemperature is stored, so setMinTemperature compares against the
		// old max.
		if( myKw > newVal - 5.0 ) {
			final double kwNew = newVal - 5.0;
			this.setMinTemperature( context, kwNew );
		}

		// set new max temperature, if it differs from current
		if( !ValueHelpers.isEqual( maxTemperature, newVal ) ) {
			maxTemperature = newVal;
		}

		return h;

	}

	public final double getSpreadPercent() {
		// This is a percent value, and computeFactor divides by 100 again, so only the fraction
		// matters there.
		return GlycolSystem.getDensityFraction( this.getMaxTemperature(), this.getMinTemperature(), 0.0 ) * 100.0;
	}

	@Override
	public final InputField setMinTemperature( final Context context, final double value ) {

		// expected range
		final double vMin = this.kwMin;
		final double vMax = this.kwMax;

		// configuration of tolerance for validation
		final int		tolerance	= 0;
		final int		resmin		= R.string.id_647;
		final int		resmax		= R.string.id_743;
		final Context	ctx			= context;
		final double	midval		= value;

		// create representation of the input field
		InputField h = ValueHelpers.validateRange( ctx, vMin, vMax, midval, tolerance, resmin, resmax );
		double newVal = h.getNumberHolder().getDoubleValue();

		// check if minimum temperature is smaller than maximum temperature minus 5 Kelvin
		if( newVal > this.getMaxTemperature() - 5.0 ) {
			newVal = this.getMaxTemperature() - 5.0;
			h.setResource( context, R.string.id_1245 );
		}
		

		// set new min temperature, if it differs from current
		if( !ValueHelpers.isEqual( minTemperature, newVal ) ) {
			minTemperature = newVal;
		}

		return h;

	}

	public final double getMaxTemperature() {
		return maxTemperature;
	}

	public final double getMinTemperature() {
		return minTemperature;
	}
	
	TemperatureData( final Context context, final Node root ) {
		super( context, root );
	}
}
