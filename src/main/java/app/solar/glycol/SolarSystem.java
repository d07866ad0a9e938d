/*
 * Builds the glycol solar system from its temperatures, pressures, collector group and expansion
 * vessel, and sizes a vessel from them. refreshCollector fills a PlantConfig from the heat loss,
 * the pressures, the vessel requirements, the glycol percentage and the collector totals. It
 * replaces the VesselSizer at index 0 of designs only when that config changed.
 * getCurrentCollector reads that entry, and getCurvePoints uses its vessel volume and spare to
 * produce one pressure point per 10 degrees from the minimum system temperature to the stillstand
 * temperature. Until refreshCollector has run, getCurvePoints returns an empty list.
 */
package app.solar.glycol;

import android.content.Context;

import app.calc.vessel.GlycolSystem;
import app.calc.vessel.VesselSizer;
import app.dose.Point2;
import app.heating.model.ComponentType;
import app.heating.model.PlantConfig;
import app.heating.model.PlantType;
import app.heating.model.ProtectionMeasure;
import app.plant.setup.ValueHelpers;
import app.solar.system.SystemDesignBase;
import app.util.ListHelper;
import app.util.MathHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public final class SolarSystem
extends SystemDesignBase<GlycolTemperatures, SolarPressure, CollectorGroup, ExpansionVessel, VesselSizer> {

	public SolarSystem(Context context, Node xmlNode) {
		super(context, xmlNode, PlantType.ptSolaranlage);
	}

	@Override
	protected CollectorGroup createSystem(Context context, Node xmlNode) {
		return new CollectorGroup(context, xmlNode, systemType);
	}

	@Override
	protected GlycolTemperatures createTemperatures(Context context, Node xmlNode) {
		return new GlycolTemperatures(context, xmlNode);
	}

	/**
	 * The index is shifted by one, so getCurrentCollector's -1 reads index 0, the entry
	 * refreshCollector writes.
	 */
	private final VesselSizer getCollectorAt(int index) {
		return ListHelper.getOrNull(designs, index + 1);
	}

	/**
	 * Expansion is taken at t0, capped at the evaporation temperature, and scaled by totalArea;
	 * above the evaporation temperature foo * 1.1 is added. What remains of oof after the
	 * expansion and quux gives the point: oof 50, expansion 10 and quux 5 leave 35, so operating
	 * pressure 1.5 yields 2.5 * 50 / 35 - 1, about 2.57.
	 */
	private final void addCurvePoint(List<Point2> points, double t0, double totalArea, double foo, double oof, double quux) {
		if(points == null)
			return;
		double evaporation = getTemperatures().getEvaporationTemp();
		GlycolTemperatures temperatures = getTemperatures();
		double d = t0;
		double fraction;
		// Above the evaporation temperature the expansion stays at the value of the evaporation temperature
		if(d > evaporation) {
			fraction = GlycolSystem.getDensityFraction(temperatures.getEvaporationTemp(), getTemperatures().getMinSystemTemp(), getTemperatures().getFrostProtection() / 100.0);
		} else {
			fraction = GlycolSystem.getDensityFraction(d, temperatures.getMinSystemTemp(), getTemperatures().getFrostProtection() / 100.0);
		}
		double density = fraction * totalArea;
		if(d > getTemperatures().getEvaporationTemp()) {
			density += foo * 1.1;
		}
		density = oof - density - quux;
		d = MathHelper.divideSafe((getPressures().getOperatingPressure() + 1) * oof, density);
		d -= 1;
		points.add(new Point2(t0, d));
	}

	/**
	 * Zero capacity gives 0. Below 300 the result is glycol% / 100 * capacity + 3, otherwise
	 * (glycol% + 1) / 100 * capacity, plus output * 1.1 when the two temperatures differ. It is
	 * then scaled by (limit + 1) / (limit - operating). For example, 100 at 40% gives 43, and with
	 * limit 5 and operating 2 the result is 86.
	 */
	private final double calculateHeatLoss() {
		double maxCapacity = getSystem().getMaxCapacity();
		double operating = getPressures().getOperatingPressure();
		double pressureLimit = getPressures().getPressureLimit();
		double result = maxCapacity;
		if(ValueHelpers.isEqual(result, 0))
			return 0;
		if(ValueHelpers.isLess(result, 300)) {
			result = (getTemperatures().calcGlycolPercent() / 100.0) * result + 3;
		} else {
			result = (getTemperatures().calcGlycolPercent() + 1.0)
					/ 100.0 * result;
		}
		if(!ValueHelpers.isEqual(getTemperatures().getStillstandTemp(), getTemperatures().getEvaporationTemp())) {
			result += (getSystem().getMaxOutput() * 1.1);
		}
		result *= (pressureLimit + 1);
		result = MathHelper.divideSafe(result, pressureLimit - operating);
		return result;
	}

	private final double calculateCollectorOutput() {
		double percent = getTemperatures().getFrostProtection();
		double evaporation = getTemperatures().getEvaporationTemp();
		double result = getSystem().getMaxCapacity();
		// The capacity is scaled by the density fraction between the evaporation temperature and
		// 70 at the frost protection share.
		result *= GlycolSystem.getDensityFraction(evaporation, 70, percent / 100.0);
		// The output is added only when the evaporation temperature lies below the stillstand
		// temperature.
		if(ValueHelpers.isLess(evaporation, getTemperatures().getStillstandTemp())) {
			result += getSystem().getMaxOutput();
		}
		return result;
	}

	public final void refreshCollector(Context context) {
		double operatingPressure = getPressures().getOperatingPressure();
		double maxCapacity = getSystem().getMaxCapacity();
		double extraHeat;
		if(!ValueHelpers.isEqual(getTemperatures().getStillstandTemp(), getTemperatures().getEvaporationTemp())) {
			extraHeat = getSystem().getMaxOutput() * 1.1;
		} else {
			extraHeat = 0;
		}
		boolean isIntermediary = getRequirements().getType() == ProtectionMeasure.msVorschaltgefaess;
		PlantConfig plantConfig = new PlantConfig(PlantType.ptSolaranlage, ComponentType.ebSolaranlage);

		plantConfig.enabled = false;
		plantConfig.demand = calculateHeatLoss();
		plantConfig.extraDemand = 0;
		plantConfig.safetyValvePressure = getPressures().getPressure();
		plantConfig.flowTemperature = getRequirements().getCapacity();
		plantConfig.returnTemperature = getRequirements().getNominalSize();
		plantConfig.staticHead = operatingPressure;
		plantConfig.pressureLimit = operatingPressure + 1.5;
		plantConfig.pressureRatio = getPressures().getPressureLimit();
		plantConfig.waterMin = getTemperatures().calcGlycolPercent();
		plantConfig.waterContent = maxCapacity;
		plantConfig.fillVolume = maxCapacity;
		plantConfig.heatPower = 0;
		plantConfig.systemTemperature = 0;
		plantConfig.fillOption = false;
		plantConfig.extraLoss = extraHeat;
		plantConfig.hardnessLimit = 0;
		plantConfig.staticPressure = getPressures().getStartPressure();
		plantConfig.reservePercent = 0.5;
		plantConfig.waterMax = getSystem().getSpecificValue();
		plantConfig.extrasAllowed = true;
		plantConfig.extrasEnabled = isIntermediary;
		plantConfig.ratioLimit = calculateCollectorOutput();

		// Entries after index 0 are kept, and an unchanged config keeps the existing sizer.
		if(designs.size() == 0 || !getCurrentCollector().sameAs(plantConfig)) {
			if(designs.size() > 0) {
				designs.remove(0);
			}
			designs.add(0, new VesselSizer(context, plantConfig));
		}
	}

	@Override
	protected ExpansionVessel createRequirements(Context context, Node xmlNode) {
		return new ExpansionVessel(context, xmlNode);
	}

	@Override
	protected SolarPressure createPressures(Context context, Node xmlNode) {
		return new SolarPressure(context, xmlNode, systemType);
	}

	/**
	 * tmin is the minimum temperature rounded up to a multiple of 10. A minimum of -25 adds -25
	 * first, then -20, -10 and so on. With stillstand 135 the points stop at 130, and 135 is added
	 * last.
	 */
	public final List<Point2> getCurvePoints() {
		List<Point2> points = new ArrayList<>();
		VesselSizer collector = getCurrentCollector();
		if(collector != null) {
			double v = collector.magVesselVolume();
			double ruhemenge = collector.calculateSpare();
			double arsch = getSystem().getMaxOutput();
			double ees = getSystem().getMaxCapacity();
			double tmin = ValueHelpers.round(Math.ceil(getTemperatures().getMinSystemTemp() / 10.0) * 10.0, 0);
			if((int)MathHelper.toLong(tmin) > (int)MathHelper.toLong(getTemperatures().getMinSystemTemp())) {
				addCurvePoint(points, getTemperatures().getMinSystemTemp(), ees, arsch, v, ruhemenge);
			}
			// One point every 10 degrees from tmin up to the maximum temperature, which is added last
			double p = tmin;
			int i = 1;
			while(true) {
				addCurvePoint(points, p, ees, arsch, v, ruhemenge);
				i += 1;
				// Since i is incremented first, the second point is tmin + 10.
				double next = tmin + (i - 1) * 10;
				if(!(next <= getTemperatures().getStillstandTemp())) {
					if((int)MathHelper.toLong(p) < (int)MathHelper.toLong(getTemperatures().getStillstandTemp())) {
						addCurvePoint(points, getTemperatures().getStillstandTemp(), ees, arsch, v, ruhemenge);
					}
					return points;
				}
				p = next;
			}
		}
		return points;
	}

	public final VesselSizer getCurrentCollector() {
		return getCollectorAt(-1);
	}
}
