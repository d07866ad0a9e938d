/*
 * Holds the collectors of a glycol solar system plus four volume values, and sums them into
 * capacity and output totals. Each volume setter validates its input into a field, stores the
 * number read back and returns the field. getCapacity adds the start, delta and end values and,
 * unless told to ignore it, the specific value, which counts only while the group is enabled.
 * getTotalCapacity adds every collector's output on top. validateCollectors removes untyped
 * entries and leaves exactly one empty entry at the end for new input.
 */
package app.solar.glycol;

import android.content.Context;

import app.heating.model.CollectorType;
import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.solar.system.CollectorSystemBase;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public final class CollectorGroup extends CollectorSystemBase<Collector> {

	protected CollectorGroup(Context context, Node xmlNode, PlantType systemType) {
		super(context, xmlNode, systemType);
	}
	/**
	 * Every term is rounded before it is added, so the total can differ from rounding the sum; for
	 * example 10 + 2 + 3 + 5 (enabled) plus outputs 6 and 1.5 gives 27.5.
	 */
	public final double getTotalCapacity(int decimals) {
		return getCapacity(decimals, false) + getTotalOutput(decimals);
	}
	public final double getCapacity(int decimals, boolean ignoreSpecific) {
		double result = ValueHelpers.round(getStartValue(), decimals)
				+ ValueHelpers.round(getDelta(), decimals)
				+ ValueHelpers.round(getEndValue(), decimals)
				;
		return !ignoreSpecific
				? result + ValueHelpers.round(getSpecificValue(), decimals)
						: result;
	}
	/**
	 * Stores into pipeVolume, the value getSpecificValue reports while enabled.
	 */
	@Override
	public final InputField setBufferVolume(final Context context, double value) {
		InputField field = ValueHelpers.validateRange(context, pipeVolumeMin, pipeVolumeMax, value, 0, R.string.id_857, R.string.id_615);
		double volume = field.getNumberHolder().getDoubleValue();
		if(!ValueHelpers.isEqual(pipeVolume, volume)) {
			pipeVolume = volume;
		}
		return field;
	}
	/**
	 * Only toggles prepared, which decides whether the specific value counts; never reports a
	 * field message.
	 */
	public final InputField setEnabled(boolean value) {
		if(prepared != value) {
			prepared = value;
		}
		return null;
	}
	@Override
	protected final Collector createCollector(Context context, Node xmlNode, PlantType systemType) {
		return new Collector(context, xmlNode, systemType);
	}
	@Override
	protected final void validateCollectors(Context context) {
		// The loop stops before the last entry, so the last entry is never removed here; i is
		// stepped back after a removal so the entry that shifted into slot i is checked too. For
		// example, [A, empty, empty] becomes [A, empty]. On an empty list the loop does not run.
		for(int i = 0; i < (collectors.size() - 1); i += 1) {
			if(collectors.get(i).getCollectorType() == CollectorType.ktNoSelection) {
				collectors.remove(i);
				i -= 1;
			}
		}
		// Keep one empty entry at the end so a new collector can be entered
		if(!(collectors.size() != 0 &&
				collectors.get(collectors.size() - 1).getCollectorType() == CollectorType.ktNoSelection)) {
			final Collector col = createCollector(context, null, systemType);
			if(col != null)
				collectors.add(col);
		}
	}
	public final double getTotalArea(int decimals) {
		double sz = 0;
		for(Collector col : collectors) {
			sz += ValueHelpers.round(col.getArea(), decimals);
		}
		return sz;
	}
	@Override
	public final InputField setPipeVolume(final Context context, double value) {
		InputField field = ValueHelpers.validateRange(context, pipeVolumeMin, pipeVolumeMax, value, 0, R.string.id_1630, R.string.id_615);
		double volume = field.getNumberHolder().getDoubleValue();
		if(!ValueHelpers.isEqual(transferVolume, volume)) {
			transferVolume = volume;
		}
		return field;
	}
	public final double getTotalOutput(int decimals) {
		double sz = 0;
		for(Collector col : collectors) {
			sz += ValueHelpers.round(col.getOutput(), decimals);
		}
		return sz;
	}
	@Override
	public final InputField setOtherVolume(final Context context, double value) {
		InputField field = ValueHelpers.validateRange(context, pipeVolumeMin, pipeVolumeMax, value, 0, R.string.id_937, R.string.id_615);
		double volume = field.getNumberHolder().getDoubleValue();
		if(!ValueHelpers.isEqual(bufferVolume, volume)) {
			bufferVolume = volume;
		}
		return field;
	}

	/**
	 * Uses decimals -1 for the capacity that SolarSystem feeds into vessel sizing; getMaxOutput
	 * does the same for the output.
	 */
	protected final double getMaxCapacity() {
		return getTotalCapacity(-1);
	}
	@Override
	public final InputField setTransferVolume(final Context context, double value) {
		InputField field = ValueHelpers.validateRange(context, pipeVolumeMin, pipeVolumeMax, value, 0, R.string.id_2988, R.string.id_615);
		double volume = field.getNumberHolder().getDoubleValue();
		if(!ValueHelpers.isEqual(otherVolume, volume)) {
			otherVolume = volume;
		}
		return field;
	}
	protected final double getMaxOutput() {
		return getTotalOutput(-1);
	}
	public final double getSpecificValue() {
		return isEnabled()
				? pipeVolume
						: 0.0;
	}

	public final double getStartValue() {
		return transferVolume;
	}

	public final double getEndValue() {
		return bufferVolume;
	}

	public final double getDelta() {
		return otherVolume;
	}

	public final boolean isEnabled() {
		return prepared;
	}
}
