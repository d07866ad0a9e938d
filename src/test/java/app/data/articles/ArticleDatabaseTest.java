/*
 * Robolectric tests of the article database singleton against its bundled article data. The fill
 * methods put vessels, pressure stations and accessories into lists passed in by the test. The
 * tests also look up single articles and regional contacts. They check the static helpers too:
 * pickBest moves a choice to a neighbouring line by count, and applyFilter steps a station's base
 * vessel up or down in place. Most checks use Germany, and a few compare another region.
 */
package app.data.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.dose.CartLine;
import app.dose.Compound;
import app.dose.Details;
import app.dose.Entry;
import app.dose.LabelledValue;
import app.dose.MeasuredItem;
import app.dose.QuantityUnit;
import app.dose.SeriesList;
import app.dose.Stage;
import app.dose.UnitSpec;
import app.heating.model.BalancingType;
import app.heating.model.ComparisonResult;
import app.heating.model.ComponentType;
import app.heating.model.DsgSource;
import app.heating.model.ExpansionVesselType;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantType;
import app.heating.model.RegionCode;
import app.heating.model.SafetyNetworkType;
import app.heating.model.SeparatorType;
import app.heating.model.TemperatureLimit;
import app.heating.model.WaterMeterType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleDatabaseTest {

    /**
     * Used as the region by every check except the Austrian price comparison.
     */
    private static final RegionCode region = RegionCode.regGermany;

    private final Context context = RuntimeEnvironment.getApplication();

    private ArticleDatabase db() {
        return ArticleDatabase.getInstance(context);
    }

    /**
     * Fills only vessels of one fixed type for the given region, volume and pressure; the other
     * arguments stay the same in every test.
     */
    private ArrayList<CartLine> vesselsOfTypeN(RegionCode code, double volume, double pressure) {
        ArrayList<CartLine> list = new ArrayList<>();
        db().fillSteuerung(list, true, code, volume, volume, pressure, 1000, 1000, 5, ExpansionVesselType.magReflexN);
        return list;
    }

    @Test
    public void vesselListsAndTheCheapestFittingVessel() {
        // 60 l in vessels of 25, 50, 100 and 500 l: 3, 2, 1 and 1 of them, smallest vessel first.
        ArrayList<CartLine> list = vesselsOfTypeN(region, 60, 3);
        assertEquals(4, list.size());
        assertEquals("1001", list.get(0).getDescription());
        // Each count is the volume divided by the vessel size, rounded up: 60/25 = 2.4 gives 3,
        // and 60/50 = 1.2 gives 2.
        assertEquals(3, list.get(0).getCount());
        assertEquals(40, list.get(0).getAmount(), 0);
        assertEquals(25, list.get(0).getPrice(), 0);
        // Starting from the line with count 1 at index 2, asking for more picks the next larger
        // count, which is 2 at index 1.
        assertEquals("1002", ArticleDatabase.pickBest(list, ComparisonResult.maMehr, list.get(2)).getDescription());

        // Across the types of the usage area: the smallest vessel that covers the demand alone.
        ArrayList<CartLine> best = new ArrayList<>();
        db().fillMagnets(best, true, 60, 60, 5, 3, 1000, 1000, ComponentType.ebHeizungsanlage, false, region);
        assertEquals(1, best.size());
        assertEquals("1003", best.get(0).getDescription());
        assertEquals(1, best.get(0).getCount());
        assertEquals(90, best.get(0).getAmount(), 0);
    }

    private List<Entry> stations(List<Entry> compressors) {
        List<Entry> pumps = new ArrayList<>();
        // One call fills both lists: pump stations go into the returned list, and compressor
        // stations go into the list passed in.
        db().fillPlanned(pumps, compressors, true, context, region, MultiStationMode.maKeine, DsgSource.dsgEgal,
            1.5, 3.0, 3.0, 70, 1000, false, 5000, 5000, 1, 2, TemperatureLimit.tl90);
        return pumps;
    }

    @Test
    public void pressureStationsWithTheirVesselsAndFollowUpVessel() {
        List<Entry> compressors = new ArrayList<>();
        List<Entry> pumps = stations(compressors);
        assertEquals(1, pumps.size());
        assertEquals(1, compressors.size());
        Entry station = pumps.get(0);
        assertEquals("Station P1", station.getText());
        assertEquals("1201", station.getLabel());
        assertEquals(2500, station.getResult(), 0);
        // 1000 l: the 800 l base vessel with one follow-up vessel needs the fewest vessels.
        assertEquals("1104", station.getPrimary().getDescription());
        assertEquals(1, station.getSecondary().getCount());
        assertEquals("1103", station.getSecondary().getDescription());
        assertEquals("Station K1", compressors.get(0).getText());

        // The follow-up vessel is looked up by the article number of a base vessel.
        CartLine follower = db().findFollowUpVessel(context, region, "1101");
        assertEquals("1103", follower.getDescription());
        assertEquals("F 400", follower.getCode());
        assertEquals(700, follower.getAmount(), 0);
    }

    @Test
    public void accessoryLookups() {
        LabelledValue makeUp = db().findRefill(context, false, 2.0, 2.5, 10, WaterMeterType.wzMit, region);
        assertEquals("1301", makeUp.getLabel());
        assertEquals(350, makeUp.getWeight(), 0);
        assertEquals("1301", db().findRefillForDs(context, region, 2.0, 2.5).getLabel());
        assertEquals("1901", db().findBySize(region, WaterMeterType.wzMit, false).getName());
        assertEquals("1301", db().findArticle(region).get(0).getText());
        assertTrue(db().findControlOptions(region, "1301", false).isEnabled());

        ArrayList<MeasuredItem> softening = new ArrayList<>();
        // Receives the index of the selected line; 0 is the first and only line here.
        AtomicInteger selected = new AtomicInteger();
        db().fillMeasurements(softening, true, 20, 100, 1000, 15, 10, 200, 0, false, false, false, region, null, selected);
        assertEquals(1, softening.size());
        assertEquals("1401", softening.get(0).getTitle());
        assertEquals(0, selected.get());

        ArrayList<UnitSpec> degassers = new ArrayList<>();
        db().fillSteuerungList(degassers, true, false, false, 1, 70, 3, 1.5, 3, 1000, false, region);
        assertEquals("1701", degassers.get(0).getUnit());

        ArrayList<QuantityUnit> preVessels = new ArrayList<>();
        db().fillPlans(preVessels, true, context, false, 60, 3, 0, 0, 90, region);
        // The pre-vessel line asks for two units.
        assertEquals(2, preVessels.get(0).getCount());
        assertEquals("1801", preVessels.get(0).getUnit());

        ArrayList<Compound> separators = new ArrayList<>();
        db().fillAbscheider(separators, true, region, 5, SeparatorType.esAbscheider, 70, false,
            SafetyNetworkType.dnbAbsicherungSystemNetz, 0, PlantType.ptHeizungsanlage);
        assertEquals("1501", separators.get(0).getArticleNumber());
        assertEquals(2, separators.get(0).getCount());

        ArrayList<Stage> exair = new ArrayList<>();
        db().fillErdwaerme(exair, true, 5, 70, false, SafetyNetworkType.dnbAbsicherungSystemNetz, 0,
            PlantType.ptErdwaermequelle, region);
        assertEquals("1601", exair.get(0).getName());
    }

    @Test
    public void regionContacts() {
        assertEquals(5, db().listAvailable().findByName("D").getValue());
        // A postcode inside a region's range gives that region's contact, here with rank 1.
        Details byPlz = db().findContactByPlz("D", "10115");
        assertEquals("Muster", byPlz.getSource());
        assertEquals("Max", byPlz.getCode());
        assertEquals(1, byPlz.getRank());
        // The upper bound of a range is excluded, so no region holds 99999.
        assertNull(db().findContactByPlz("D", "99999"));
        assertEquals("Eva", db().findContact(51).getCode());
        // An id with no contact gives null rather than an exception.
        assertNull(db().findContact(1));
    }

    @Test
    public void quantityChoiceTakesTheNearestCountAndKeepsTheEarlierOnTies() {
        ArrayList<CartLine> list = vesselsOfTypeN(region, 60, 3);
        // Counts 3, 2, 1, 1.
        assertEquals("1002", ArticleDatabase.pickBest(list, ComparisonResult.maWeniger, list.get(0)).getDescription());
        // From count 2, both later lines have count 1; the tie goes to the earlier one, at index
        // 2.
        assertEquals("1003", ArticleDatabase.pickBest(list, ComparisonResult.maWeniger, list.get(1)).getDescription());
        // Nothing lies below count 1 and nothing above count 3, so both lookups give null.
        assertNull(ArticleDatabase.pickBest(list, ComparisonResult.maWeniger, list.get(3)));
        assertNull(ArticleDatabase.pickBest(list, ComparisonResult.maMehr, list.get(0)));
    }

    @Test
    public void stationResizeMovesToTheNextSmallerOrLargerBaseVessel() {
        Entry station = stations(new ArrayList<>()).get(0);
        SeriesList series = db().findPumpStations(region, MultiStationMode.maKeine, 3.0, 1000, 5000, 5000, ExpansionVesselType.magReflexomat);
        // From the starting base vessel there is no larger one in the series, so the step reports
        // false.
        assertFalse(ArticleDatabase.applyFilter(context, BalancingType.bsGroesser, station, series));
        assertTrue(ArticleDatabase.applyFilter(context, BalancingType.bsKleiner, station, series));
        // One step smaller moves the base vessel from 1104 to 1102 and needs two follow-up vessels
        // instead of one.
        assertEquals("1102", station.getPrimary().getDescription());
        assertEquals(2, station.getSecondary().getCount());
        ArticleDatabase.applyFilter(context, BalancingType.bsKleiner, station, series);
        assertEquals("1101", station.getPrimary().getDescription());
        // Smaller, smaller, then larger lands back on 1102, so the steps walk one ordered series
        // in both directions.
        assertTrue(ArticleDatabase.applyFilter(context, BalancingType.bsGroesser, station, series));
        assertEquals("1102", station.getPrimary().getDescription());
    }

    @Test
    public void vesselListsKeepOnlyPricedVesselsThatHoldThePressureAndCoverTheDemand() {
        // 250 l in 100 l vessels rounds up to 3; an exact multiple is not raised.
        assertEquals(3, vesselsOfTypeN(region, 250, 3).get(2).getCount());
        assertEquals(3, vesselsOfTypeN(region, 300, 3).get(2).getCount());
        // At a pressure of 11, no vessel of the type qualifies, so the list is empty.
        assertTrue(vesselsOfTypeN(region, 60, 11).isEmpty());
        // The 25 l vessel has no price in Austria.
        assertEquals(4, vesselsOfTypeN(RegionCode.regGermany, 10, 3).size());
        assertEquals(3, vesselsOfTypeN(RegionCode.regAustria, 10, 3).size());
        // Alone, no vessel holds 600 l.
        ArrayList<CartLine> single = new ArrayList<>();
        // Unlike the earlier fillMagnets call, the flag before the region is true here.
        db().fillMagnets(single, true, 600, 600, 5, 3, 1000, 1000, ComponentType.ebHeizungsanlage, true, region);
        assertTrue(single.isEmpty());
    }
}
