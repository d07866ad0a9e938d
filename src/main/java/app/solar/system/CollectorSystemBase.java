/*
 * Collects a plant's collector elements together with its pipe, transfer, buffer and other
 * volumes. The constructor builds one collector per "kollektorElement" child through the subclass
 * factory. It then restores each volume through the abstract setters and finally calls
 * validateCollectors, so validation sees both the collectors and the volumes. These overridden
 * methods run inside the superclass constructor, before any subclass field initializers.
 */
package app.solar.system;

import android.content.Context;

import app.heating.model.CollectorType;
import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;
import app.util2.XmlUtils;

import de.zentedor.reflex.app.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

// Collector system of a plant, restored from the "system" node.
public abstract class CollectorSystemBase<KollektorElement extends CollectorBase> extends ValueHelpers {

	protected final double pipeVolumeMin, pipeVolumeMax;
	//
	protected final PlantType systemType;
	//
	protected final List<KollektorElement> collectors = new ArrayList<KollektorElement>();
	//
	protected boolean prepared = false;
	protected double pipeVolume = 0.0, transferVolume = 0.0, bufferVolume = 0.0, otherVolume = 0.0;

	protected CollectorSystemBase(final Context ctx, final Node configRoot, final PlantType systemType) {
		pipeVolumeMin = parseDouble(ctx, R.string.const_so_sys_rohrinhalt_min);
		pipeVolumeMax = parseDouble(ctx, R.string.const_so_sys_rohrinhalt_max);

		// Unlike CollectorBase, a null plant type is stored as it is.
		this.systemType = systemType;
		// begin restoring kollektoren inputs
		var kollektoren1 = XmlUtils.getFirstChild(configRoot, "kollektoren");
		// Collectors are created before the volume setters run, so those setters can already see
		// them.
		for (var kollektor : XmlUtils.getChildren(kollektoren1, "kollektorElement"))
			collectors.add(createCollector(ctx, kollektor, systemType));

		setPipeVolume(ctx, readDouble(configRoot, "rohrleitungsinhalt", 0.0));
		setTransferVolume(ctx, readDouble(configRoot, "uebertragerinhalt", 0.0));
		setBufferVolume(ctx, readDouble(configRoot, "pufferspeicher", 0.0));
		setOtherVolume(ctx, readDouble(configRoot, "sonstigerInhalt", 0.0));
		// Validation comes last, after the collectors and all four volumes are restored.
		validateCollectors(ctx);
	}

	public abstract InputField setBufferVolume(final Context ctx, final double value);

	protected abstract KollektorElement createCollector(final Context ctx, final Node configRoot, final PlantType systemType);

	protected abstract void validateCollectors(final Context ctx);

	/** counts the {@link #collectors} whose {@link KollektorElement#getCollectorType} is not {@link CollectorType#ktNoSelection} */
	public final int countActiveCollectors() { return (int)collectors.stream().filter(kollektor -> kollektor.getCollectorType() != CollectorType.ktNoSelection).count(); }

	/** setter for {@link #pipeVolume} */
	public abstract InputField setPipeVolume(final Context ctx, final double value);

	/** setter for {@link #otherVolume} */
	public abstract InputField setOtherVolume(final Context ctx, final double value);

	/**
	 * Returns the live list, so changes made by callers alter this system's collectors.
	 */
	public final List<KollektorElement> getCollectors() { return collectors; }

	/** setter for {@link #transferVolume} */
	public abstract InputField setTransferVolume(final Context ctx, final double value);

}
