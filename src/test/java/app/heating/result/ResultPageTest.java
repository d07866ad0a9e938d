package app.heating.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.regionmap.NodeFactory;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.PlantNavigation;
import de.zentedor.reflex.app.ui.activity.StartActivityTest;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ZeroDateView;

/**
 * The result page of each plant, reached from the start screen through its wizard, with the sizing
 * step before it, the report, the product info and the fill pressure table.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

	private interface Inputs {
		void enter(int pageIndex, UiSubpageActivity page) throws Exception;
	}

	// One 100 kW steel boiler feeding panel radiators. The generator list is edited in expert mode,
	// which is left again unless the single fuse is ticked.
	private static final Inputs HEATING = (i, page) -> {
		if (i == 2) {
			final View toggle = page.findViewById(R.id.tbSubpageToggle);
			if (!((CompoundButton) toggle).isChecked()) {
				click(toggle);
			}
			final View row = ((ListView) page.findViewById(R.id.lvHzErzeugerElements)).getChildAt(0);
			click(row.findViewById(R.id.btnHzGeneratorElements));
			pick(page, 2);
			enter(row.findViewById(R.id.svHzGeneratorCapacity), "100");
			if (!((CompoundButton) page.findViewById(R.id.chkHzErzeugerEinzelabsicherung)).isChecked()) {
				click(toggle);
			}
		} else if (i == 3) {
			click(page.findViewById(R.id.tbSubpageToggle));
			final View row = ((ListView) page.findViewById(R.id.lvHzSystemElements)).getChildAt(0);
			click(row.findViewById(R.id.btnHzSystemVerbraucher));
			pick(page, 2);
			enter(row.findViewById(R.id.uiHzSystemVerbraucher), "100");
		}
	};

	// 20 m2 of collectors and 30 l of pipes.
	private static final Inputs SOLAR = (i, page) -> {
		if (i == 2) {
			final View row = ((ListView) page.findViewById(R.id.lvSoCollectorElements)).getChildAt(0);
			click(row.findViewById(R.id.btnSoCollectorElements));
			pick(page, 0);
			enter(row.findViewById(R.id.svSoCollectorCapacity), "20");
		} else if (i == 3) {
			enter(page.findViewById(R.id.svRohrinhalt), "30");
		}
	};

	@Before
	public void freshPlants() {
		NodeFactory.getInstance().resetHeating();
		NodeFactory.getInstance().resetWaterHeater();
		NodeFactory.getInstance().resetSolar();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void click(final View view) {
		assertTrue(view.isShown());
		view.performClick();
		settle();
	}

	// Types the text into the value field of a slider and commits it.
	private static void enter(final View slider, final String text) {
		final CsEditText edit = (CsEditText) slider.findViewById(R.id.edtSliderValue);
		edit.setText(text);
		edit.onEditorAction(edit, EditorInfo.IME_ACTION_DONE, null);
		settle();
	}

	// Chooses the option in the wheel that the page opened last and hands the result back.
	private static void pick(final UiSubpageActivity page, final int option) {
		final ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		final CsWheelViewActivity2 picker = Robolectric.buildActivity(CsWheelViewActivity2.class, started.intent).setup().get();
		((ZeroDateView) ((ViewGroup) picker.findViewById(R.id.cs_flWheelwidgetPanel)).getChildAt(0)).setCurrentItem(option);
		picker.findViewById(R.id.cs_tvWheelpanelOk).performClick();
		shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}

	// Opens the plant from the start screen, enters the inputs on each page and goes on with Next to the result page.
	private static UiSubpageActivity openResult(final int choice, final int inputPages, final Inputs inputs) throws Exception {
		final Activity start = StartActivityTest.launchApp();
		start.findViewById(choice).performClick();
		UiSubpageActivity page = StartActivityTest.openStartedPage(start);
		for (int i = 0; i < inputPages; i++) {
			inputs.enter(i, page);
			page.findViewById(R.id.btnSubpageNext).performClick();
			page = StartActivityTest.openStartedPage(page);
		}
		return page;
	}

	// Starts the sizing step that the result page asked for; leaving it at once gives up the result.
	private static void size(final UiSubpageActivity page, final boolean leave) throws Exception {
		final ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(27013, started.requestCode);
		final PlantNavigation step = Robolectric.buildActivity(PlantNavigation.class, started.intent).setup().get();
		if (leave) {
			step.onBackPressed();
		}
		for (int i = 0; (i < 500) && !step.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(page).receiveResult(started.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
		settle();
	}

	private static UiSubpageActivity sizedResult(final int choice, final int inputPages, final Inputs inputs) throws Exception {
		final UiSubpageActivity page = openResult(choice, inputPages, inputs);
		assertFalse(page.findViewById(R.id.btnResultErgebnisAnzeigen).isShown());
		size(page, false);
		return page;
	}

	private static String text(final Activity page, final int id) {
		assertTrue(page.findViewById(id).isShown());
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	// Opens the web view page that the activity started last and gives what its WebView was handed.
	private static String webContent(final Activity from, final boolean html) throws Exception {
		final WebView view = (WebView) StartActivityTest.openStartedPage(from).findViewById(R.id.cs_wvSimple);
		return html ? shadowOf(view).getLastLoadDataWithBaseURL().data : shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void heatingResultShowsTheVesselAndTheWheelsChangeIt() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, HEATING);
		assertEquals("1004", text(page, R.id.tvResultArtikelnummerValue));
		assertEquals(185.0, Double.parseDouble(text(page, R.id.tvResultVnMinValue)), 0.0);
		assertEquals(500.0, Double.parseDouble(text(page, R.id.tvResultVnValue)), 0.0);
		assertEquals(1.2, Double.parseDouble(text(page, R.id.tvResultVordruckValue)), 0.0);
		assertFalse(text(page, R.id.tvResultZubehoerEntgasungValue).isEmpty());
		assertFalse(page.findViewById(R.id.btnResultRedundanz).isShown());
		click(page.findViewById(R.id.cboResultMagDs));
		pick(page, 1);
		final String station = text(page, R.id.tvResultArtikelnummerValue);
		assertNotEquals("1004", station);
		final String redundancy = text(page, R.id.btnResultRedundanz);
		click(page.findViewById(R.id.btnResultRedundanz));
		pick(page, 1);
		assertNotEquals(redundancy, text(page, R.id.btnResultRedundanz));
		click(page.findViewById(R.id.btnResultDruckhaltung));
		pick(page, 1);
		assertNotEquals(station, text(page, R.id.tvResultArtikelnummerValue));
	}

	@Test
	public void waterHeaterResultShowsTheVesselAndTheRestPressure() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartWaterHeater, 4,
			(i, p) -> { if (i == 0) enter(p.findViewById(R.id.svInhaltVsp), "300"); });
		assertEquals("1001", text(page, R.id.tvResultArtikelnummerValue));
		assertEquals(3.8, Double.parseDouble(text(page, R.id.tvResultVordruckValue)), 0.0);
		assertEquals(4.0, Double.parseDouble(text(page, R.id.tvRuhedruck)), 0.0);
		assertFalse(page.findViewById(R.id.cboResultMagDs).isShown());
		assertFalse(page.findViewById(R.id.btnSubpageNext).isShown());
	}

	@Test
	public void solarResultShowsTheVessel() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartSolar, 5, SOLAR);
		assertEquals("1001", text(page, R.id.tvResultArtikelnummerValue));
		assertEquals(15.8, Double.parseDouble(text(page, R.id.tvResultVnMinValue)), 0.0);
		assertEquals(25.0, Double.parseDouble(text(page, R.id.tvResultVnValue)), 0.0);
		assertFalse(page.findViewById(R.id.llRuhedruck).isShown());
	}

	@Test
	public void theToggleSwapsInOneRowPerSingleFuseVessel() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, (i, p) -> {
			if (i == 2) {
				click(p.findViewById(R.id.tbSubpageToggle));
				click(p.findViewById(R.id.chkHzErzeugerEinzelabsicherung));
			}
			HEATING.enter(i, p);
		});
		final ListView list = (ListView) page.findViewById(R.id.lvEinzelabsicherung);
		assertFalse(list.isShown());
		click(page.findViewById(R.id.tbSubpageToggle));
		assertFalse(page.findViewById(R.id.scrollView1).isShown());
		assertEquals(NodeFactory.getInstance().peekHeating().getAdditionalVessels().size(), list.getCount());
		assertEquals(1, list.getCount());
		assertEquals(NodeFactory.getInstance().peekHeating().getVessel(0).getArticleNumber(app.heating.model.BalancingSource.bsMag),
			((TextView) list.getChildAt(0).findViewById(R.id.tvEintelabsicherungsArtikelnr)).getText().toString());
	}

	@Test
	public void theReportShowsAndGoesByEmail() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, HEATING);
		click(page.findViewById(R.id.btnResultErgebnisAnzeigen));
		final String html = webContent(page, true);
		assertTrue(html, html.startsWith("<html><body><center><h2>Result</h2></center>"));
		assertTrue(html.contains("1004"));
		click(page.findViewById(R.id.btnResultErgebnisEMailVersenden));
		final Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("Demo Sizing Tool", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("1004"));
	}

	@Test
	public void productInfoOpensTheArticlePage() throws Exception {
		final UiSubpageActivity page = sizedResult(R.id.btnStartHeating, 5, HEATING);
		click(page.findViewById(R.id.btnResultProduktinfo));
		pick(page, 0);
		assertTrue(webContent(page, false).endsWith("[artikelnr]=1004"));
	}

	// Goes on with Next from the result to the fill pressure page and counts the rows of its table.
	private static int fillPressureRows(final UiSubpageActivity result) throws Exception {
		click(result.findViewById(R.id.btnSubpageNext));
		final UiSubpageActivity page = StartActivityTest.openStartedPage(result);
		final String html = shadowOf((WebView) page.findViewById(R.id.wvFuelldruck)).getLastLoadDataWithBaseURL().data;
		// Each row and the header have two cells.
		return (html.split("width:50%").length - 1) / 2 - 1;
	}

	@Test
	public void nextShowsOneFillPressureRowPerTemperatureStep() throws Exception {
		final UiSubpageActivity heating = sizedResult(R.id.btnStartHeating, 5, HEATING);
		// One row per 10 degrees up to the flow temperature.
		assertEquals((int) NodeFactory.getInstance().peekHeating().getTemperatures().getMinValue() / 10, fillPressureRows(heating));
		final UiSubpageActivity solar = sizedResult(R.id.btnStartSolar, 5, SOLAR);
		assertEquals(NodeFactory.getInstance().peekSolar().getCurvePoints().size(), fillPressureRows(solar));
	}

	@Test
	public void leavingTheSizingStepClosesTheResult() throws Exception {
		final UiSubpageActivity page = openResult(R.id.btnStartHeating, 5, HEATING);
		size(page, true);
		assertTrue(page.isFinishing());
	}
}
