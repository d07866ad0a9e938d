/*
 * Base for pressure input values: it loads the allowed ranges for rest and response pressure from
 * string resources and then passes the XML values to abstract setters that subclasses implement.
 */
package app.design.base;

import android.content.Context;

import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/**
 * Abstract base class for pressure data read from XML into this class.
 */
public abstract class AbstractPressure extends ValueHelpers {

	protected final double	psvMin;
	protected final double	psvMax;
	protected final double	paMin;
	protected final double	paMax;
	protected double		restPressure		= 0.0;
	protected double		responsePressure	= 0.0;

	public abstract InputField setResponsePressure( final Context context, final double value );

	public abstract InputField setRestPressure( final Context context, final double value );

	protected AbstractPressure( final Context context, final Node root ) {

		paMin = ValueHelpers.parseDouble( context, R.string.const_we_druck_pa_min );
		paMax = ValueHelpers.parseDouble( context, R.string.const_we_druck_pa_max );
		psvMin = ValueHelpers.parseDouble( context, R.string.const_we_druck_psv_min );
		psvMax = ValueHelpers.parseDouble( context, R.string.const_we_druck_psv_max );

		// Rest pressure is set first, so a response-pressure setter that depends on rest pressure,
		// as PressureData's rating floor does, sees the loaded value.
		setRestPressure( context, ValueHelpers.readDouble( root, "ruhedruck", 0.0 ) );
		setResponsePressure( context, ValueHelpers.readDouble( root, "ansprechdruck", 0.0 ) );

	}

}
