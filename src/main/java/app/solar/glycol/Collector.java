/*
 * Holds one collector entry: its type, its area and a pipe volume that is either derived from the
 * area by a per-type factor or entered by hand, with getOutput choosing between the two. An entry
 * whose type is ktNoSelection reports zero area and output. When a solar system's entry changes
 * type, the solar system that NodeFactory currently holds revalidates its collector list, so an
 * emptied entry is dropped and a fresh empty one is kept at the end.
 */
package app.solar.glycol;

import android.content.Context;

import app.heating.model.CollectorType;
import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.system.CollectorBase;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public final class Collector extends CollectorBase {

	Collector(Context context, Node xmlNode, PlantType systemType) {
		super(context, xmlNode, systemType);
	}
	/**
	 * Scales the area by the type: ktDirekt triples it, ktHeatpipe keeps it and ktHorizontal or
	 * ktVertikal multiply it by 1.5, so area 4 of ktHorizontal gives 6. A null type is replaced by
	 * the type at index 0, and any other type gives 0.
	 */
	private static final double calculateAreaFactor(CollectorType collectorType, double area) {
		if(collectorType == null)
			collectorType = CollectorType.fromIndex(0);
		switch(collectorType) {
		case ktDirekt:
			return area * 3;
		case ktHeatpipe:
			return area * 1;
		case ktHorizontal:
		case ktVertikal:
			return area * 1.5;
		default:
			return 0;
		}
	}
	/**
	 * The number read back from the validated field is stored, not the raw argument, and the field
	 * is returned so the caller can show its message.
	 */
	public final InputField setArea(final Context context, double value) {
		InputField field = ValueHelpers.validateRange(context, areaMin, areaMax, value, 0, R.string.id_580, R.string.id_777);
		final double normalArea = field.getNumberHolder().getDoubleValue();
		if(!ValueHelpers.isEqual(area, normalArea)) {
			area = normalArea;
		}
		return field;
	}

	public final InputField setType(Context context, CollectorType value) {
		if(value == null)
			value = CollectorType.fromIndex(0);
		boolean updatedValue = false;
		if(collectorType != value) {
			// True only when an entry that had no type now gets one.
			updatedValue = collectorType == CollectorType.ktNoSelection;
			collectorType = value;

			// Only solar systems revalidate their collector list here
			if(!needsRecalc && this.systemType == PlantType.ptSolaranlage) {
				SolarSystem cd = NodeFactory.getInstance().peekSolar();
				if(cd != null) {
					// A newly typed entry starts with area 0 before the list is revalidated.
					if(updatedValue) {
						setArea(context, 0.0);
					}
					cd.getSystem().validateCollectors(context);
				}
			}
		}
		// Never reports a field message.
		return null;
	}

	/**
	 * Despite its name, this switches volumeManual; isActive reports the same flag, but only for a
	 * typed entry.
	 */
	public final InputField setActive(Context context, boolean value) {
		if(volumeManual != value) {
			volumeManual = value;
			if(volumeManual) {
				// Seeding pipeVolume with the current derived value keeps the output unchanged
				// when switching to manual, for example ktDirekt with area 2 stores 6.
				pipeVolume = calculateAreaFactor(collectorType, area);
			}
		}
		return null;
	}

	public final InputField setOutput(final Context context, double value) {
		InputField field = ValueHelpers.validateRange(context, pipeVolumeMin, pipeVolumeMax, value, 0, R.string.id_581, R.string.id_615);
		final double normalArea = field.getNumberHolder().getDoubleValue();

		// Comparing with getOutput means that entering the value already derived from the area
		// changes nothing and keeps it derived.
		if(!ValueHelpers.isEqual(getOutput(), normalArea)) {
			pipeVolume = normalArea;
			if(!isActive()) {
				// A changed volume is no longer calculated from the area
				volumeManual = true;
			}
		}
		return field;
	}
	@Override
	public final CollectorType getCollectorType() {
		return collectorType;
	}
	public final double getArea() {
		if(collectorType != CollectorType.ktNoSelection) {
			return area;
		} else {
			return 0.0;
		}
	}
	/**
	 * A manual entry reports pipeVolume, any other typed entry reports the area times its type
	 * factor.
	 */
	public final double getOutput() {
		if(collectorType != CollectorType.ktNoSelection) {
			if(volumeManual) {
				return pipeVolume;
			} else {
				return calculateAreaFactor(collectorType, area);
			}
		}
		return 0.0;
	}
	public final boolean isActive() {
		return collectorType != CollectorType.ktNoSelection && volumeManual;
	}
}
