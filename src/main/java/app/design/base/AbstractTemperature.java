/*
 * Base for water temperature inputs: it loads the allowed ranges for the maximum and minimum
 * temperature from string resources and passes the XML values to abstract setters.
 */
package app.design.base;

import android.content.Context;

import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

/**
 * Abstract base class for temperature data read from XML into this class.
 */
public abstract class AbstractTemperature extends ValueHelpers {

	protected final double	wwMin;
	protected final double	wwMax;
	protected final double	kwMin;
	protected final double	kwMax;
	protected double		maxTemperature	= 0;
	protected double		minTemperature	= 0;

	public abstract InputField setMaxTemperature( final Context context, final double value );

	public abstract InputField setMinTemperature( final Context context, final double value );

	protected AbstractTemperature( final Context context, final Node root ) {

		wwMin = ValueHelpers.parseDouble( context, R.string.const_we_temp_tww_min );
		wwMax = ValueHelpers.parseDouble( context, R.string.const_we_temp_tww_max );
		kwMin = ValueHelpers.parseDouble( context, R.string.const_we_temp_tkw_min );
		kwMax = ValueHelpers.parseDouble( context, R.string.const_we_temp_tkw_max );

		// Maximum goes first because TemperatureData caps the minimum at maximum minus 5. With the
		// maximum still 0, a loaded minimum of 10 would drop to -5, while after a maximum of 60 it
		// stays 10.
		setMaxTemperature( context, ValueHelpers.readDouble( root, "wasserMaxTemperatur", 0.0 ) );
		setMinTemperature( context, ValueHelpers.readDouble( root, "wasserMinTemperatur", 0.0 ) );
	}

}
