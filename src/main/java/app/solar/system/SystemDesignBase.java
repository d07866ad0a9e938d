package app.solar.system;

import android.content.Context;

import app.heating.model.PlantType;
import app.heating.sizing.SizingBase;
import app.util2.AppInfo;
import app.util2.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

// Design data of a plant: temperatures, pressures, system, requirements and the sizing results.
public abstract class SystemDesignBase<ClassTemperaturen extends TemperatureBase, ClassDruecke extends PressureBase, ClassSystem extends CollectorSystemBase<?>, ClassAnforderungen extends RequirementsBase, ClassAuslegung extends SizingBase> {

	private final ClassTemperaturen temperatures;

	private final ClassDruecke pressures;

	private final ClassSystem system;

	private final ClassAnforderungen requirements;

	protected final PlantType systemType;

	// Auslegungen.
	protected final List<ClassAuslegung> designs = new ArrayList<ClassAuslegung>();

	/**
	 * Builds the parts in the order temperatures, pressures, system, requirements. While one part
	 * is being created, the getters of the later parts still return null.
	 */
	public SystemDesignBase(final Context ctx, final Node configRoot, final PlantType systemType) {
		// restore the parts from their child nodes
		this.systemType = systemType;
		this.temperatures = createTemperatures(ctx, XmlUtils.getFirstChild(configRoot, "temperaturen"));
		this.pressures = createPressures(ctx, XmlUtils.getFirstChild(configRoot, "druecke"));
		this.system = createSystem(ctx, XmlUtils.getFirstChild(configRoot, "system"));
		this.requirements = createRequirements(ctx, XmlUtils.getFirstChild(configRoot, "anforderungen"));
	}

	/**
	 * Liefert die Anforderungen an die Anlage.
	 */
	public final ClassAnforderungen getRequirements() { return requirements; }

	protected abstract ClassAnforderungen createRequirements(final Context ctx, final Node configRoot);

	// Called once the plant is the current one, so that the pressures see its temperatures: the restored
	// minimum operating pressure is re-applied against the rule.
	public final void validateConfig(final Context ctx) { if (AppInfo.LOGGING); pressures.setMinOperatingPressure(ctx, pressures.minOperatingPressure); }

	/**
	 * Liefert die Druecke.
	 */
	public final ClassDruecke getPressures() { return pressures; }

	protected abstract ClassDruecke createPressures(final Context ctx, final Node configRoot);

	/**
	 * Liefert die Systemdaten.
	 */
	public final ClassSystem getSystem() { return system; }

	protected abstract ClassSystem createSystem(final Context ctx, final Node configRoot);

	/**
	 * Liefert die Temperaturen.
	 */
	public final ClassTemperaturen getTemperatures() { return temperatures; }

	protected abstract ClassTemperaturen createTemperatures(final Context ctx, final Node configRoot);

}
