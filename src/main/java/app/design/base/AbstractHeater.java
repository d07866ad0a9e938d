/*
 * Base for heater input values: it loads the allowed minimum and maximum bounds for power, volume
 * and flow from string resources. It then feeds the power, volume and flow read from the XML root
 * into the abstract setters, which subclasses implement to validate and store them.
 */
package app.design.base;

import android.content.Context;

import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public abstract class AbstractHeater extends ValueHelpers {

	protected final double	powerMin;
	protected final double	powerMax;
	protected final double	volumeMin;
	protected final double	volumeMax;
	protected final double	flowMin;
	protected final double	flowMax;
	/**
	 * Current values, changed only through the setters; they start at zero until the constructor's
	 * setter calls run.
	 */
	protected int			power	= 0;
	protected double		flow	= 0.0;
	protected double		volume	= 0.0;

	public abstract InputField setVolume( final Context context, final double value );

	public abstract InputField setFlow( final Context context, final double value );

	public abstract InputField setPower( final Context context, final int value );

	protected AbstractHeater( final Context context, final Node root ) {

		// Bounds are assigned before the setter calls below because the setters validate against
		// them.
		powerMin = ValueHelpers.parseDouble( context, R.string.const_we_erwaermer_qsp_min );
		powerMax = ValueHelpers.parseDouble( context, R.string.const_we_erwaermer_qsp_max );
		volumeMin = ValueHelpers.parseDouble( context, R.string.const_we_erwaermer_vsp_min );
		volumeMax = ValueHelpers.parseDouble( context, R.string.const_we_erwaermer_vsp_max );
		flowMin = ValueHelpers.parseDouble( context, R.string.const_we_erwaermer_vs_min );
		flowMax = ValueHelpers.parseDouble( context, R.string.const_we_erwaermer_vs_max );

		setPower( context, ValueHelpers.readInt( root, "leistung", 0 ) );
		setVolume( context, ValueHelpers.readDouble( root, "inhalt", 0.0 ) );
		setFlow( context, ValueHelpers.readDouble( root, "volumenstrom", 0.0 ) );
	}

}
