/*
 * Holds one collector's type, area, pipe volume and manual-volume flag, with area and pipe-volume
 * limits read from string resources. The constructor reads the limits first and then assigns the
 * saved values straight to the fields, without range checks. Subclasses decide what
 * getCollectorType reports.
 */
package app.solar.system;

import android.content.Context;

import app.heating.model.CollectorType;
import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

// A single collector, restored from a "kollektorElement" node.
public abstract class CollectorBase extends ValueHelpers {

	protected final double areaMin, areaMax, pipeVolumeMin, pipeVolumeMax;

	protected final PlantType systemType;

	protected CollectorType collectorType = CollectorType.ktDirekt;
	protected double area = 0.0, pipeVolume = 0.0;
	protected boolean volumeManual = false, needsRecalc = true;

	protected CollectorBase(final Context ctx, final Node configRoot, final PlantType systemType) {
		areaMin = parseDouble(ctx, R.string.const_so_sys_flaeche_min);
		areaMax = parseDouble(ctx, R.string.const_so_sys_flaeche_max);
		pipeVolumeMin = parseDouble(ctx, R.string.const_so_sys_rohrinhalt_min);
		pipeVolumeMax = parseDouble(ctx, R.string.const_so_sys_rohrinhalt_max);
		//
		this.systemType = systemType != null ? systemType : PlantType.ptHeizungsanlage;
		// A missing "typ" gives ktNoSelection, not the ktDirekt from the field initializer.
		collectorType = CollectorType.fromIndex(readInt(configRoot, "typ", CollectorType.ktNoSelection.ordinal()));
		area = readDouble(configRoot, "flaeche", 0.0);
		volumeManual = readBoolean(configRoot, "inhaltManuell", false);
		pipeVolume = readDouble(configRoot, "inhalt", 0.0);
		// needsRecalc starts true and is cleared only once restoring is done.
		needsRecalc = false;
	}

	public abstract CollectorType getCollectorType();

}
