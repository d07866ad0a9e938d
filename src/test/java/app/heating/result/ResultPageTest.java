/*
 * Drives the app under Robolectric from the start screen through each plant's input pages to the
 * result page. It then completes the sizing step that page starts and checks the vessel figures,
 * the wheels that change the choice, the HTML report and mail, the product link and the fill
 * pressure table. openResult calls an Inputs callback with each page index before pressing Next,
 * so a callback fills only the pages it cares about. The plant models in NodeFactory outlive each
 * activity, so they are reset before every test, and expected values are read back from them.
 * Calls must come in order: open, enter, Next, then size before the result is shown.
 */
package app.heating.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.zentedor.reflex.app.ui.activity.AppDriver.click;
import static de.zentedor.reflex.app.ui.activity.AppDriver.enter;
import static de.zentedor.reflex.app.ui.activity.AppDriver.next;
import static de.zentedor.reflex.app.ui.activity.AppDriver.openPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.openStartedPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.pick;
import static de.zentedor.reflex.app.ui.activity.AppDriver.settle;
import static de.zentedor.reflex.app.ui.activity.AppDriver.shownText;
import static de.zentedor.reflex.app.ui.activity.AppDriver.text;
import static de.zentedor.reflex.app.ui.activity.AppDriver.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.regionmap.NodeFactory;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.PlantNavigation;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;

/**
 * The result page of each plant, reached from the start screen through its wizard, with the sizing
 * step before it, the report, the product info and the fill pressure table.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

	/**
	 * Callback for one input page; it is handed every index from 0 upward, and pages it does not
	 * test for pass by unchanged.
	 */
	private interface Inputs {
		void enter(int pageIndex, UiSubpageActivity page) throws Exception;
	}

	// One 100 kW steel boiler feeding panel radiators. The generator list is edited in expert mode.
	private static final Inputs HEATING = (i, page) -> {
		// Page 2 holds the generators; the edit happens in expert mode, which the toggle switches
		// on.
		if (i == 2) {
			final View toggle = page.findViewById(R.id.tbSubpageToggle);
			// The state is checked first because a caller may already have switched expert mode
			// on; a blind click would switch it off again.
			if (!((CompoundButton) toggle).isChecked()) {
				click(toggle);
			}
			// getChildAt(0) only returns a row once the list is laid out, which opening the page
			// through AppDriver provides.
			final View row = ((ListView) page.findViewById(R.id.lvHzErzeugerElements)).getChildAt(0);
			click(row.findViewById(R.id.btnHzGeneratorElements));
			// Picks the third entry of the wheel that the click above opened.
			pick(page, 2);
			enter(row.findViewById(R.id.svHzGeneratorCapacity), "100");
		} else if (i == 3) {
			// Unlike page 2, this toggle is clicked without checking its state, so the callback
			// relies on the consumer page starting outside expert mode.
			click(page.findViewById(R.id.tbSubpageToggle));
			final View row = ((ListView) page.findViewById(R.id.lvHzSystemElements)).getChildAt(0);
			click(row.findViewById(R.id.btnHzSystemVerbraucher));
			pick(page, 2);
			enter(row.findViewById(R.id.uiHzSystemVerbraucher), "100");
		}
	};

	// 20 m2 of collectors and 30 l of pipes.
	private static final Inputs SOLAR = (i, page) -> {
		// The collector page has no expert toggle to switch before the row is edited.
		if (i == 2) {
			final View row = ((ListView) page.findViewById(R.id.lvSoCollectorElements)).getChildAt(0);
			click(row.findViewById(R.id.btnSoCollectorElements));
			pick(page, 0);
			enter(row.findViewById(R.id.svSoCollectorCapacity), "20");
		} else if (i == 3) {
			enter(page.findViewById(R.id.svRohrinhalt), "30");
		}
	};

	/**
	 * NodeFactory keeps the plants between tests, so without these resets the inputs of an earlier
	 * test would change the figures expected here.
	 */
	@Before
	public void freshPlants() {
		NodeFactory.getInstance().resetHeating();
		NodeFactory.getInstance().resetWaterHeater();
		NodeFactory.getInstance().resetSolar();
	}

	// Opens the plant from the start screen, enters the inputs on each page and goes on with Next to the result page.
	private static UiSubpageActivity openResult(final int choice, final int inputPages, final Inputs inputs) throws Exception {
		// Index 0 is the first page of the chosen plant's wizard.
		UiSubpageActivity page = openPage(choice, 0);
		// Each pass fills page i and presses Next, so inputPages Next presses are made: with 5,
		// heating pages 0 to 4 are filled and the fifth Next lands on the result, while 4 stops on
		// page 4.
		for (int i = 0; i < inputPages; i++) {
			inputs.enter(i, page);
			page = next(page);
		}
		return page;
	}

	// Starts the sizing step that the result page asked for; leaving it at once gives up the result.
	private static void size(final UiSubpageActivity page, final boolean leave) throws Exception {
		// The result page starts the sizing step for a result as it opens; this takes that pending
		// start, so size can run only once per opened result page.
		final ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		// receiveResult below finds the waiting request by this intent, so the step must be the
		// one started with the result page's request code.
		assertEquals(27013, started.requestCode);
		// setup runs the step through create, start and resume, which is where it begins sizing.
		final PlantNavigation step = Robolectric.buildActivity(PlantNavigation.class, started.intent).setup().get();
		if (leave) {
			// Backing out cancels the step, so the result code handed back tells the page to give
			// up.
			step.onBackPressed();
		}
		// The step finishes itself when sizing is done or when backed out; its result code and
		// intent are only final then.
		waitUntil(step::isFinishing);
		// Hands the step's outcome to the result page's onActivityResult; settle then runs
		// whatever the page posts in response.
		shadowOf(page).receiveResult(started.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
		settle();
	}

	private static UiSubpageActivity sizedResult(final int choice, final int inputPages, final Inputs inputs) throws Exception {
		final UiSubpageActivity page = openResult(choice, inputPages, inputs);
		// The report button stays hidden until sizing returns, which shows the result is not ready
		// yet.
		assertFalse(page.findViewById(R.id.btnResultErgebnisAnzeigen).isShown());
		size(page, false);
		return page;
	}

	// Opens the web view page that the activity started last and gives what its WebView was handed.
	private static String webContent(final Activity from, final boolean html) throws Exception {
		// openStartedPage opens the activity that from started last, so the button or wheel that
		// starts it must be used just before.
		final WebView view = (WebView) openStartedPage(from).findViewById(R.id.cs_wvSimple);
		// With html, this reads the data handed to loadDataWithBaseURL; otherwise it reads the URL
		// loaded last.
		return html ? shadowOf(view).getLastLoadDataWithBaseURL().data : shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void heatingResultShowsTheVesselAndTheWheelsChangeIt() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, HEATING);
		assertEquals("1004", shownText(page, R.id.tvResultArtikelnummerValue));
		assertEquals("Price index", shownText(page, R.id.csTextView17));
		assertEquals(185.0, Double.parseDouble(shownText(page, R.id.tvResultVnMinValue)), 0.0);
		assertEquals(500.0, Double.parseDouble(shownText(page, R.id.tvResultVnValue)), 0.0);
		assertEquals(1.2, Double.parseDouble(shownText(page, R.id.tvResultVordruckValue)), 0.0);
		assertFalse(shownText(page, R.id.tvResultZubehoerEntgasungValue).isEmpty());
		assertFalse(page.findViewById(R.id.btnResultRedundanz).isShown());
		// Picking the second entry of this wheel switches the result from one vessel to a station,
		// so the article number changes and the redundancy button appears.
		click(page.findViewById(R.id.cboResultMagDs));
		pick(page, 1);
		final String station = shownText(page, R.id.tvResultArtikelnummerValue);
		assertNotEquals("1004", station);
		final String redundancy = shownText(page, R.id.btnResultRedundanz);
		click(page.findViewById(R.id.btnResultRedundanz));
		pick(page, 1);
		assertNotEquals(redundancy, shownText(page, R.id.btnResultRedundanz));
		// A different pressure holding entry changes the station once more.
		click(page.findViewById(R.id.btnResultDruckhaltung));
		pick(page, 1);
		assertNotEquals(station, shownText(page, R.id.tvResultArtikelnummerValue));
	}

	@Test
	public void waterHeaterResultShowsTheVesselAndTheRestPressure() throws Exception {
		// The water heater has four input pages, and only the storage content on page 0 is set.
		final UiSubpageActivity page = sizedResult(R.id.btnStartWaterHeater, 4,
			(i, p) -> { if (i == 0) enter(p.findViewById(R.id.svInhaltVsp), "300"); });
		assertEquals("1001", shownText(page, R.id.tvResultArtikelnummerValue));
		assertEquals(3.8, Double.parseDouble(shownText(page, R.id.tvResultVordruckValue)), 0.0);
		assertEquals(4.0, Double.parseDouble(shownText(page, R.id.tvRuhedruck)), 0.0);
		// Without the wheel or a Next button, the water heater result has no station choice and no
		// fill pressure page.
		assertFalse(page.findViewById(R.id.cboResultMagDs).isShown());
		assertFalse(page.findViewById(R.id.btnSubpageNext).isShown());
	}

	@Test
	public void solarResultShowsTheVessel() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartSolar, 5, SOLAR);
		assertEquals("1001", shownText(page, R.id.tvResultArtikelnummerValue));
		assertEquals(25.6, Double.parseDouble(shownText(page, R.id.tvResultVnMinValue)), 0.0);
		assertEquals(25.0, Double.parseDouble(shownText(page, R.id.tvResultVnValue)), 0.0);
		// Only the solar result hides the rest pressure row.
		assertFalse(page.findViewById(R.id.llRuhedruck).isShown());
	}

	@Test
	public void aMaximumHeightAndAPeakFlowChangeTheVessel() throws Exception {
		// Wraps HEATING and adds page 4 in expert mode; the diameter slider keeps 5000 while only
		// the height is typed.
		final UiSubpageActivity heating = sizedResult(R.id.btnStartHeating, 5, (i, p) -> {
			HEATING.enter(i, p);
			if (i == 4) {
				click(p.findViewById(R.id.tbSubpageToggle));
				enter(p.findViewById(R.id.vvHzHoehe), "900");
				assertEquals("900", text(p.findViewById(R.id.vvHzHoehe), R.id.edtSliderValue));
				assertEquals("5000", text(p.findViewById(R.id.vvHzDurchmesser), R.id.edtSliderValue));
			}
		});
		assertNotEquals("1004", shownText(heating, R.id.tvResultArtikelnummerValue));
		click(heating.findViewById(R.id.btnResultErgebnisAnzeigen));
		final String report = webContent(heating, true);
		// Up to 80 characters of markup may sit between the label and the value cell.
		assertTrue(report, report.matches(".*Max\\. height:.{0,80}>900 mm<.*"));
		final UiSubpageActivity water = sizedResult(R.id.btnStartWaterHeater, 4, (i, p) -> {
			if (i == 0) {
				enter(p.findViewById(R.id.svInhaltVsp), "300");
				// The peak flow of 8 alone moves the article from the 1001 of the plain water
				// heater test to 1002.
				enter(p.findViewById(R.id.svVolumenstromVs), "8");
			}
		});
		assertEquals("1002", shownText(water, R.id.tvResultArtikelnummerValue));
	}

	@Test
	public void twoConnectedStationsStayThroughANewSizingRun() throws Exception {
		// Four input pages stop on the requirements page, which is kept so the test can come back
		// to it after the first run.
		final UiSubpageActivity requirements = openResult(R.id.btnStartHeating, 4, HEATING);
		UiSubpageActivity page = next(requirements);
		size(page, false);
		click(page.findViewById(R.id.cboResultMagDs));
		pick(page, 1);
		click(page.findViewById(R.id.btnResultRedundanz));
		// The redundancy mode and the volume from the first run are recorded for comparison after
		// the second.
		pick(page, 2);
		final String mode = shownText(page, R.id.btnResultRedundanz);
		final String volume = shownText(page, R.id.tvResultVnValue);
		// Back on the requirements page, a limit that all vessels meet makes the next run size anew.
		click(requirements.findViewById(R.id.tbSubpageToggle));
		enter(requirements.findViewById(R.id.vvHzDurchmesser), "4000");
		// Next from the same requirements activity opens a fresh result page, which starts its own
		// sizing step.
		page = next(requirements);
		size(page, false);
		click(page.findViewById(R.id.cboResultMagDs));
		pick(page, 1);
		// Once the station is chosen again, the earlier mode and volume come back instead of
		// defaults.
		assertEquals(mode, shownText(page, R.id.btnResultRedundanz));
		assertEquals(volume, shownText(page, R.id.tvResultVnValue));
	}

	@Test
	public void theToggleSwapsInOneRowPerSingleFuseVessel() throws Exception {
		// Single fuse is switched on with expert mode before HEATING runs; HEATING then finds the
		// toggle checked and leaves it on.
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, (i, p) -> {
			if (i == 2) {
				click(p.findViewById(R.id.tbSubpageToggle));
				click(p.findViewById(R.id.chkHzErzeugerEinzelabsicherung));
			}
			HEATING.enter(i, p);
		});
		final ListView list = (ListView) page.findViewById(R.id.lvEinzelabsicherung);
		assertFalse(list.isShown());
		// The result page's toggle hides the main scroll view and shows the single fuse list in
		// its place.
		click(page.findViewById(R.id.tbSubpageToggle));
		assertFalse(page.findViewById(R.id.scrollView1).isShown());
		// One row per additional vessel in the model; this plant yields exactly one.
		assertEquals(NodeFactory.getInstance().peekHeating().getAdditionalVessels().size(), list.getCount());
		assertEquals(1, list.getCount());
		// The row shows the vessel's article number for the bsMag source.
		assertEquals(NodeFactory.getInstance().peekHeating().getVessel(0).getArticleNumber(app.heating.model.BalancingSource.bsMag),
			((TextView) list.getChildAt(0).findViewById(R.id.tvEintelabsicherungsArtikelnr)).getText().toString());
	}

	@Test
	public void theReportShowsAndGoesByEmail() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, HEATING);
		click(page.findViewById(R.id.btnResultErgebnisAnzeigen));
		final String html = webContent(page, true);
		// The report is checked by its fixed header and by the article number of the sized vessel.
		assertTrue(html, html.startsWith("<html><body><center><h2>Result</h2></center>"));
		assertTrue(html.contains("1004"));
		// Mailing starts an ACTION_SEND intent with HTML text that carries the same article
		// number.
		click(page.findViewById(R.id.btnResultErgebnisEMailVersenden));
		final Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("Demo Sizing Tool", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("1004"));
	}

	@Test
	public void theStationReportNamesItsParts() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, HEATING);
		click(page.findViewById(R.id.cboResultMagDs));
		pick(page, 1);
		click(page.findViewById(R.id.btnResultErgebnisAnzeigen));
		final String html = webContent(page, true);
		// The station report lists its parts as a count times the unit plus the add-ons, in one
		// cell.
		assertTrue(html, html.contains(">2 * Exair 25 + Refill B + Fillset<"));
	}

	@Test
	public void productInfoOpensTheArticlePage() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, HEATING);
		// The first entry of the product info wheel opens a web page whose URL ends in the article
		// number parameter.
		click(page.findViewById(R.id.btnResultProduktinfo));
		pick(page, 0);
		assertTrue(webContent(page, false).endsWith("[artikelnr]=1004"));
	}

	// Goes on with Next from the result to the fill pressure page and reads the fill pressure of each row of its table.
	private static List<Double> fillPressureRows(final UiSubpageActivity result) throws Exception {
		// Next from a heating or solar result opens the fill pressure page.
		final UiSubpageActivity page = next(result);
		final String html = shadowOf((WebView) page.findViewById(R.id.wvFuelldruck)).getLastLoadDataWithBaseURL().data;
		// A row's right cell holds its fill pressure; the header's holds text.
		final Matcher cell = Pattern.compile("float:right; width:50%; text-align:center;\">([-\\d.]+)<").matcher(html);
		final List<Double> rows = new ArrayList<>();
		while (cell.find()) {
			rows.add(Double.parseDouble(cell.group(1)));
		}
		return rows;
	}

	// The table rises with the temperature and its last, highest row is the final pressure, none above it.
	private static void assertRisesToTheFinalPressure(final List<Double> rows, final double finalPressure) {
		// Neighbours are compared pairwise, so equal rows pass and only a drop fails.
		for (int i = 1; i < rows.size(); i++) {
			assertTrue(rows.toString(), rows.get(i - 1) <= rows.get(i));
		}
		// The last row must be within 0.05 of the final pressure; an empty table fails here on
		// get(-1).
		assertEquals(rows.toString(), finalPressure, rows.get(rows.size() - 1), 0.05);
	}

	@Test
	public void nextShowsOneFillPressureRowPerTemperatureStepUpToTheFinalPressure() throws Exception {
		final UiSubpageActivity heating = sizedResult(R.id.btnStartHeating, 5, HEATING);
		final List<Double> heatingRows = fillPressureRows(heating);
		// One row per 10 degrees up to the flow temperature.
		assertEquals((int) NodeFactory.getInstance().peekHeating().getTemperatures().getMinValue() / 10, heatingRows.size());
		assertRisesToTheFinalPressure(heatingRows, NodeFactory.getInstance().peekHeating().getPressures().getPressure());
		final UiSubpageActivity solar = sizedResult(R.id.btnStartSolar, 5, SOLAR);
		final List<Double> solarRows = fillPressureRows(solar);
		// The solar table has one row per curve point and ends at the pressure limit, not the
		// pressure used for heating.
		assertEquals(NodeFactory.getInstance().peekSolar().getCurvePoints().size(), solarRows.size());
		assertRisesToTheFinalPressure(solarRows, NodeFactory.getInstance().peekSolar().getPressures().getPressureLimit());
	}

	@Test
	public void leavingTheSizingStepClosesTheResult() throws Exception {
		// Nothing is entered before leaving, so the step is backed out of at once.
		final UiSubpageActivity page = openResult(R.id.btnStartHeating, 5, HEATING);
		size(page, true);
		assertTrue(page.isFinishing());
	}
}
