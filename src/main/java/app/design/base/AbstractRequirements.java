package app.design.base;

import android.content.Context;

import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public abstract class AbstractRequirements extends ValueHelpers {

	protected final double	heightMin;
	protected final double	heightMax;
	protected final double	diameterMin;
	protected final double	diameterMax;
	protected int			height		= 0;
	protected int			diameter	= 0;

	/**
	 * Sets the height value for every child class.
	 * 
	 * @param context
	 *            The current activity context
	 * @param value
	 *            The int value that indicates the height
	 * @return The input field for the height.
	 */
	public abstract InputField setHeight( final Context context, final int value );

	/**
	 * Sets the diameter value for every child class.
	 * 
	 * @param context
	 *            The current activity context
	 * @param value
	 *            The int value that indicates the diameter
	 * @return The input field for the diameter.
	 */
	public abstract InputField setDiameter( final Context context, final int value );

	/**
	 * Limits must be read before the setters run, because the overriding setters use them. The
	 * setters run from this constructor before any subclass fields are set.
	 */
	protected AbstractRequirements( final Context context, final Node root ) {

		heightMin = ValueHelpers.parseDouble( context, R.string.const_we_anforderung_hoehe_min );
		heightMax = ValueHelpers.parseDouble( context, R.string.const_we_anforderung_hoehe_max );
		diameterMin = ValueHelpers.parseDouble( context, R.string.const_we_anforderung_durchmesser_min );
		diameterMax = ValueHelpers.parseDouble( context, R.string.const_we_anforderung_durchmesser_max );

		// A missing attribute reads as 0 and still goes through range validation.
		setHeight( context, ValueHelpers.readInt( root, "hoehe", 0 ) );
		setDiameter( context, ValueHelpers.readInt( root, "durchmesser", 0 ) );

	}
}
