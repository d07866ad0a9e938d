/*
 * Holds a plant's temperature limits and restores the saved temperatures through the abstract
 * setters. Limits and the evaporationManual flag are read first, because the subclass setters use
 * them. Restoring follows a set order. Stillstand goes first, and in GlycolTemperatures it also
 * drives evaporation. Frost protection comes next, then the minimum system temperature.
 * Evaporation comes last, since its cap depends on stillstand.
 */
package app.solar.system;

import android.content.Context;

import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

// Temperature inputs of a plant, restored from the "temperaturen" node.
public abstract class TemperatureBase extends ValueHelpers {

	protected final double stillstandMin, stillstandMax, systemTempMax, stillstandMinCopy, stillstandMaxCopy,
	  glycolMin, glycolMax, glycolMinBorder;

	protected double stillstandTemp = 0.0,
	  frostProtection = 0.0, minSystemTemp = 0.0, evaporationTemp = 0.0;
	protected boolean evaporationManual = false;

	protected TemperatureBase(final Context ctx, final Node configRoot) {
		stillstandMin = parseDouble(ctx, R.string.const_so_temp_stillstand_min);
		stillstandMax = parseDouble(ctx, R.string.const_so_temp_stillstand_max);
		// read, but not used
		parseDouble(ctx, R.string.const_so_temp_systemtemperatur_min);
		systemTempMax = parseDouble(ctx, R.string.const_so_temp_systemtemperatur_max);
		// Reads the same resources as the stillstand limits; GlycolTemperatures uses this pair as
		// the evaporation range.
		stillstandMinCopy = parseDouble(ctx, R.string.const_so_temp_stillstand_min);
		stillstandMaxCopy = parseDouble(ctx, R.string.const_so_temp_stillstand_max);
		glycolMin = parseDouble(ctx, R.string.const_hz_temp_gly_min);
		glycolMax = parseDouble(ctx, R.string.const_hz_temp_gly_max);
		glycolMinBorder = parseDouble(ctx, R.string.const_hz_temp_gly_min_border);

		// This must be read before setStillstandTemp, because that setter decides from this flag
		// whether evaporation follows the new stillstand.
		evaporationManual = readBoolean(configRoot, "verdampfungManuell", false);
		// restore values
		setStillstandTemp(ctx, readDouble(configRoot, "stillstand", 0.0));
		setFrostProtection(ctx, readDouble(configRoot, "frostschutz", 0.0));
		setMinSystemTemp(ctx, readDouble(configRoot, "minSystemtemp", 0.0));
		double restoredEvaporation = readDouble(configRoot, "verdampfung", 0.0);
		// A saved evaporation of zero or less falls back to the stillstand temperature; in
		// GlycolTemperatures this makes evaporationManual false.
		if (restoredEvaporation > 0)
			setEvaporationTemp(ctx, restoredEvaporation);
		else
			setEvaporationTemp(ctx, getStillstandTemp());
	}

	/** setter for {@link #frostProtection} */
	public abstract InputField setFrostProtection(final Context ctx, final double value);

	public abstract double getStillstandTemp();

	/** setter for {@link #stillstandTemp} */
	public abstract InputField setStillstandTemp(final Context ctx, final double value);

	/** setter for {@link #minSystemTemp} */
	public abstract InputField setMinSystemTemp(final Context ctx, final double value);

	/** setter for {@link #evaporationTemp} */
	public abstract InputField setEvaporationTemp(final Context ctx, final double value);

}
