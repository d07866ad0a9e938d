/*
 * Water-heater design that binds the generic base to the heater, temperature, pressure and
 * height/diameter part classes and to a vessel sizer. addDesign reads the parts, derives a demand
 * factor, fills a plant configuration and keeps the resulting sizer as the first list entry, which
 * getCurrentDesign returns.
 */
package app.design.concrete;

import android.content.Context;

import app.calc.vessel.VesselSizer;
import app.design.base.AbstractDesign;
import app.heating.model.ComponentType;
import app.heating.model.PlantConfig;
import app.heating.model.PlantType;
import app.util.ListHelper;

import org.w3c.dom.Node;

public final class HeaterDesign extends AbstractDesign<HeaterData, TemperatureData, PressureData, HeightDiameterRequirements, VesselSizer> {

	public final void addDesign( final Context context ) {

		// FIXME: LOTS OF MAGIC NUMBERS

		final double	ta	= getPressure().getResponsePressure();
		final double	b	= computeFactor();

		final int		hb	= getRequirements().getHeight();
		final int		df	= getRequirements().getDiameter();
		final double	vs	= getHeater().getFlow();
		// Minimum pressure is the rest pressure minus 0.2, e.g. rest 3.0 gives 2.8.
		final double	pr	= getPressure().getMinPressure();
		final double	tr	= getPressure().getRestPressure();

		final PlantConfig config = new PlantConfig( PlantType.ptWassererwaermer, ComponentType.ebWassererwaermer );

		config.enabled				= false;
		config.demand				= b;
		config.extraDemand		= 0.0;
		config.safetyValvePressure		= ta;
		config.flowTemperature				= hb;
		config.returnTemperature				= df;
		config.staticHead			= pr;
		// Pressure limit is the response pressure plus 1.5, e.g. 6.0 gives 7.5.
		config.pressureLimit			= 1.5 + ta;
		config.pressureRatio			= 0.0;
		config.waterMin			= 0.0;
		config.waterContent		= 0.0;
		config.fillVolume	= 0.0;
		config.heatPower				= vs;
		config.systemTemperature		= 0.0;
		config.fillOption			= false;
		config.extraLoss		= 0.0;
		config.hardnessLimit		= 0.0;
		config.staticPressure			= tr;
		config.reservePercent		= 0.5;
		config.waterMax			= 0.0;

		// A new sizer is built only when the list is empty or the current one differs from this
		// config. The size check short-circuits, so getCurrentDesign is not consulted on an empty
		// list. Removing and then inserting at index 0 replaces the head entry without changing
		// the list's size.
		if( 0 == designs.size() || !getCurrentDesign().sameAs( config ) ) {
			if( designs.size() > 0 ) {
				designs.remove( 0 );
			}
			designs.add( 0, new app.calc.vessel.VesselSizer( context, config ) );
		}

	}

	@Override
	protected final PressureData createPressure( final Context context, final Node root ) {
		return new PressureData( context, root );
	}

	@Override
	protected final HeightDiameterRequirements createRequirements( final Context context, final Node root ) {
		return new HeightDiameterRequirements( context, root );
	}

	/**
	 * Computes the "b" Factor.
	 *
	 * @return b as of volume * spread / 100 * (0,5 + ansprechdruck) * (1,2 + mindestdruck) / ((1 + mindestdruck) * (ansprechdruck - mindestdruck - 0,7))
	 */
	private final double computeFactor() {

		final double	vs	= getHeater().getVolume();
		final double	p	= getTemperatures().getSpreadPercent();
		final double	ta	= getPressure().getResponsePressure();
		final double	pr	= getPressure().getMinPressure();

		// Example: volume 300, spread 2 %, response 6.0 and minimum 2.8 give 300 * 2 / 100 * (6.5
		// * 4.0) / (3.8 * 2.5) ≈ 16.4. When response minus minimum equals 0.7, the divisor is zero
		// and the double result is infinite or NaN.
		final double	b	= vs * p / 100.0 * ( ( 0.5 + ta ) * ( 1.2 + pr ) / ( ( 1.0 + pr ) * ( ta - pr - 0.7 ) ) );

		return b;

	}

	@Override
	protected final HeaterData createHeater( final Context context, final Node root ) {
		return new HeaterData( context, root );
	}

	@Override
	protected final TemperatureData createTemperatures( final Context context, final Node root ) {
		return new TemperatureData( context, root );
	}

	private final VesselSizer designAt( final int idx ) {

		// Indexes are shifted by one, so designAt(-1) reads entry 0, the one addDesign replaces.
		final int d = idx + 1;
		return ListHelper.getOrNull( designs, d );

	}

	/**
	 * Creates a new instance of {@code HeaterDesign}.
	 * 
	 * @param context
	 *            The current activity context
	 * @param node
	 *            The XML node holding the design data
	 */
	public HeaterDesign( final Context context, final Node node ) {
		super( context, node, PlantType.ptWassererwaermer );
	}

	public final VesselSizer getCurrentDesign() {
		return designAt( -1 );
	}
}
