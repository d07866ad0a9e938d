/*
 * Base for a design assembled from four XML-backed parts (heater, temperatures, pressures,
 * requirements) plus a list of sizing results. The constructor takes the first child element of
 * the given node for each fixed tag and hands it to the matching abstract factory method, so a
 * subclass decides the concrete part types. The parts are then exposed through final getters, and
 * subclasses add entries to the protected design list.
 */
package app.design.base;

import android.content.Context;

import app.heating.sizing.SizingBase;
import app.heating.model.PlantType;
import app.util2.AppInfo;
import app.util2.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public abstract class AbstractDesign<ClassErwaermer extends AbstractHeater, ClassTemperaturen extends AbstractTemperature, ClassDruecke extends AbstractPressure, ClassAnforderungen extends AbstractRequirements, ClassAuslegung extends SizingBase> {

	private final ClassErwaermer		heater;
	private final ClassTemperaturen		temperatures;
	private final ClassDruecke			pressure;
	private final ClassAnforderungen	requirements;
	/**
	 * Shared with subclasses, which fill and read it; this class only creates it empty.
	 */
	protected final List<ClassAuslegung>	designs	= new ArrayList<ClassAuslegung>();

	protected abstract ClassAnforderungen createRequirements( final Context context, final Node root );

	protected abstract ClassDruecke createPressure( final Context context, final Node root );

	protected abstract ClassErwaermer createHeater( final Context context, final Node root );

	protected abstract ClassTemperaturen createTemperatures( final Context context, final Node root );

	public final void init( final Context context ) {

		final boolean condition = AppInfo.LOGGING;

	}

	public final ClassErwaermer getHeater() {
		return heater;
	}

	public final ClassTemperaturen getTemperatures() {
		return temperatures;
	}

	public final ClassDruecke getPressure() {
		return pressure;
	}

	public final ClassAnforderungen getRequirements() {
		return requirements;
	}

	/**
	 * Creates a new instance of {@code AbstractDesign}.
	 * 
	 * @param context
	 *            The current activity context
	 * @param node
	 *            The XML node holding the design data
	 * @param type
	 *            The plant type of the design
	 */
	public AbstractDesign( final Context context, final Node node, final PlantType type ) {

		// The factories run inside this constructor, before any subclass constructor body, so they
		// must rely only on their arguments.
		heater			= createHeater( context, XmlUtils.getFirstChild( node, "erwaermer" ) );
		temperatures	= createTemperatures( context, XmlUtils.getFirstChild( node, "temperaturen" ) );
		pressure		= createPressure( context, XmlUtils.getFirstChild( node, "druecke" ) );
		requirements	= createRequirements( context, XmlUtils.getFirstChild( node, "anforderungen" ) );

	}

}
