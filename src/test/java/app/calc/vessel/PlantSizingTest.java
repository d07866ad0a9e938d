/*
 * Robolectric tests that drive the sizing model through the shared NodeFactory singleton. Before
 * each test they reset both the heating and water-heater models and set Germany as the default
 * locale. Each test then builds a plant with the helpers and checks the computed pressures, water
 * content, expansion, vessel volumes and article numbers against fixed expected values. The locale
 * is part of the input, as the Swiss rule test shows.
 */
package app.calc.vessel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.design.concrete.HeaterDesign;
import app.heating.model.BalancingSource;
import app.heating.model.ComponentType;
import app.heating.model.HeatSourceType;
import app.heating.model.PlantConfig;
import app.heating.model.PlantType;
import app.heating.model.RadiatorType;
import app.regionmap.NodeFactory;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plants are built from assets/xmls/standard.xml and sized against the article database. */
@RunWith(RobolectricTestRunner.class)
public class PlantSizingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NodeFactory plants = NodeFactory.getInstance();
    /**
     * Holds the locale from before the test; restoreLocale puts it back so a changed default does
     * not carry into other tests in the same JVM.
     */
    private Locale locale;

    @Before
    public void germany() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // The singleton keeps its state between tests, so both models are reset before every test.
        plants.resetHeating();
        plants.resetWaterHeater();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** One 100 kW steel boiler feeding panel radiators at 70/50 °C. */
    private HeatingSystemCalc heatingPlant() {
        HeatingSystemCalc heating = plants.getHeating(context);
        // The boiler and the radiators are changed in place inside the calc's own generator and
        // system, so the returned calc already holds them.
        SafetyComponent boiler = heating.getGenerator().getElement(0);
        boiler.createByTypeIndex(context, HeatSourceType.etStahlkesselGeblaesebrenner.ordinal());
        boiler.createPower(context, 100, false);
        HeatingSystem radiators = heating.getSystem().getConsumer(0);
        radiators.createTypeByIndex(context, RadiatorType.vtPlattenheizkoerper.ordinal());
        radiators.createShare(context, 100);
        return heating;
    }

    @Test
    public void theCheapestVesselTypeIsChosen() {
        HeatingSystemCalc heating = heatingPlant();
        heating.init(context);

        VesselSizer vessel = heating.getMainVessel();
        // Both pressure maintenance stations are offered, but the expansion vessel costs less.
        assertTrue(vessel.hasMagAndCandidates());
        assertFalse(vessel.isPumpControlled());
        assertEquals(100, vessel.pumpPercent());
        // The test reads these two percentages, together with isPumpControlled being false, as the
        // expansion vessel being the option that was selected.
        assertTrue(vessel.selectedPercent() > 100);
    }

    @Test
    public void prefillEndAndValvePressureFollowTheStaticPressure() {
        HeatingSystemLimits pressures = plants.getHeating(context).getPressures();
        pressures.setStatic(context, 2.0);

        // A static pressure of 2.0 gives these four values; the first of them is 0.2 above the
        // static pressure.
        assertEquals(2.2, pressures.getPressureValue(), 1e-9);
        assertEquals(3.5, pressures.getFlowValue(), 1e-9);
        assertEquals(3.0, pressures.getPressure(), 1e-9);
        assertEquals(4.5, pressures.getTargetLevel(), 1e-9);
        // A minimum operating pressure typed by hand stays when the static pressure changes.
        pressures.setPzMax(context, 3.0);
        pressures.setStatic(context, 2.5);
        // Following the 0.2 pattern above, 2.5 would give 2.7. The 3.0 set with setPzMax is kept
        // instead.
        assertEquals(3.0, pressures.getPressureValue(), 1e-9);
    }

    @Test
    public void aSteelBoilerWithAFanBurnerHoldsTheWaterOfItsPowerBand() {
        SafetyComponent boiler = heatingPlant().getGenerator().getElement(0);
        // 150 to 350 kW hold 1.8 l per kW, as 350 to 1500 kW do.
        boiler.createPower(context, 200, false);
        // 200 kW times 1.8 l per kW gives 360 l.
        assertEquals(360.0, boiler.getVolume(), 1e-9);
    }

    @Test
    public void expansionGrowsWithTemperatureAndGlycol() {
        // Water from 10 to 90 °C: 999.63 / 965.07 - 1.
        assertEquals(0.0358, GlycolSystem.getDensityFraction(90, 10, 0), 0.0002);
        assertTrue(GlycolSystem.getDensityFraction(90, 10, 0.3) > GlycolSystem.getDensityFraction(90, 10, 0));
        // The same water fraction appears here as a percentage: 0.0358 × 100 = 3.58, within 0.02.
        assertEquals(3.58, plants.getHeating(context).getTemperatures().getMinimumOutput(), 0.02);
    }

    /** A 10 bar water heater vessel for 176 l: one 500 l vessel, or in Switzerland psv * V <= 3000. */
    private VesselSizer vesselFor176Litres() {
        PlantConfig config = new PlantConfig(PlantType.ptWassererwaermer, ComponentType.ebWassererwaermer);
        config.demand = 185;
        config.safetyValvePressure = 10;
        config.staticHead = 3.8;
        config.flowTemperature = 5000;
        config.returnTemperature = 5000;
        // A new sizer is built on each call, which lets the Swiss test see the locale it has just
        // changed.
        return new VesselSizer(context, config);
    }

    @Test
    public void theSwissRuleLimitsPressureTimesVolume() {
        assertEquals(500, vesselFor176Litres().magVesselVolume(), 0);

        Locale.setDefault(new Locale("de", "CH"));
        VesselSizer swiss = vesselFor176Litres();
        assertEquals("1003", swiss.getArticleNumber(BalancingSource.bsMag));
        // 10 bar × 200 l = 2000, which stays within 3000, while 10 × 500 = 5000 would not. So a
        // smaller vessel with another article number is chosen.
        assertEquals(200, swiss.magVesselVolume(), 0);
    }

    @Test
    public void sizesAWaterHeater() {
        HeaterDesign heater = plants.getWaterHeater(context);
        heater.getHeater().setVolume(context, 300);
        heater.addDesign(context);

        // b = 300 * 1.66 % * (0.5 + 10) * (1.2 + 3.8) / ((1 + 3.8) * (10 - 3.8 - 0.7)) = 9.9 l
        VesselSizer vessel = heater.getCurrentDesign();
        // Traced: 300 × 0.0166 = 4.98, × 10.5 = 52.29, × 5.0 = 261.45; divided by 4.8 × 5.5 =
        // 26.4, this gives 9.90.
        assertEquals(9.9, vessel.calculatePrimaryDemand(), 0.1);
        assertEquals("1001", vessel.getArticleNumber(BalancingSource.bsMag));
    }
}
