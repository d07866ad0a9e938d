package app.cydaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.regionmap.NodeFactory;
import app.util2.IntentExtras;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity.SubpageType;
import de.zentedor.reflex.app.ui.view.UiSliderView;

/**
 * The four water-heater pages, reached from the start screen and with Next.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterHeaterPagesTest {

	@Before
	public void freshModel() {
		// The model is a singleton that outlives each test.
		NodeFactory.getInstance().resetWaterHeater();
	}

	// Starts the app from its launch intent, opens the water heater and goes on with Next the given number of pages.
	private static UiSubpageActivity openPage(final int nextClicks) throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		start.findViewById(R.id.btnStartWaterHeater).performClick();
		UiSubpageActivity page = openStartedPage(start);
		for (int i = 0; i < nextClicks; i++) {
			page.findViewById(R.id.btnSubpageNext).performClick();
			page = openStartedPage(page);
		}
		return page;
	}

	// Opens the page that the activity started last and waits until its task has shown it.
	private static UiSubpageActivity openStartedPage(final Activity from) throws Exception {
		final UiSubpageActivity page = Robolectric.buildActivity(UiSubpageActivity.class, startedPage(from)).setup().get();
		final View progress = page.findViewById(R.id.cs_pbSubpageContent);
		for (int i = 0; (i < 500) && (progress.getVisibility() == View.VISIBLE); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("page loaded", progress.getVisibility() == View.VISIBLE);
		return page;
	}

	private static Intent startedPage(final Activity from) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(UiSubpageActivity.class.getName()));
		return intent;
	}

	// Types the text into the slider's field and commits it as the keyboard's Done does.
	private static UiSliderView type(final Activity page, final int slider, final String text) {
		final UiSliderView view = (UiSliderView) page.findViewById(slider);
		final EditText edit = (EditText) view.findViewById(R.id.edtSliderValue);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		return view;
	}

	private static String resultLine(final Activity page, final int line) {
		return ((TextView) page.findViewById(line).findViewById(R.id.tvResultlineValue)).getText().toString();
	}

	@Test
	public void heaterTakesPowerContentAndFlow() throws Exception {
		final UiSubpageActivity page = openPage(0);
		assertEquals(SubpageType.sptWasErwaemer.ordinal(), page.getSubpageType());
		assertEquals(120, type(page, R.id.svLeistungQsp, "120").getIntValue());
		assertEquals(300, type(page, R.id.svInhaltVsp, "300").getIntValue());
		assertEquals(1.5, type(page, R.id.svVolumenstromVs, "1.5").initRoot(), 1e-9);
		assertEquals(120, NodeFactory.getInstance().peekWaterHeater().getHeater().getPower());
		assertEquals(300.0, NodeFactory.getInstance().peekWaterHeater().getHeater().getVolume(), 1e-9);
		assertEquals(1.5, NodeFactory.getInstance().peekWaterHeater().getHeater().getFlow(), 1e-9);
	}

	@Test
	public void powerAboveTheMaximumShowsTheMaximum() throws Exception {
		final UiSubpageActivity page = openPage(0);
		final UiSliderView power = type(page, R.id.svLeistungQsp, "20000");
		assertEquals("The value Heat output must be at most 10,000 kW.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(10000, power.getIntValue());
		final SeekBar bar = (SeekBar) power.findViewById(R.id.sbSliderBar);
		assertEquals(bar.getMax(), bar.getProgress());
	}

	@Test
	public void higherStorageTemperatureRaisesTheExpansion() throws Exception {
		final UiSubpageActivity page = openPage(1);
		assertEquals(SubpageType.sptWasTemperaturen.ordinal(), page.getSubpageType());
		final double before = Double.parseDouble(resultLine(page, R.id.rvAusdehnung));
		type(page, R.id.svMaxTempSpeicher, "80");
		assertTrue(resultLine(page, R.id.rvAusdehnung), Double.parseDouble(resultLine(page, R.id.rvAusdehnung)) > before);
	}

	@Test
	public void restPressureGivesThePrefillPressure() throws Exception {
		final UiSubpageActivity page = openPage(2);
		assertEquals(SubpageType.sptWasDruecke.ordinal(), page.getSubpageType());
		type(page, R.id.svRuheDruck, "5.0");
		type(page, R.id.svRuheDruck, "4.0");
		assertEquals("3.8", resultLine(page, R.id.rvVordruck));
	}

	@Test
	public void requirementsKeepTheirLimitsAndNextLeadsToTheResult() throws Exception {
		final UiSubpageActivity page = openPage(3);
		assertEquals(SubpageType.sptWasAnforderungen.ordinal(), page.getSubpageType());
		assertEquals(3000, type(page, R.id.svHoehe, "3000").getIntValue());
		assertEquals(800, type(page, R.id.svDurchmesser, "800").getIntValue());
		assertEquals(800, NodeFactory.getInstance().peekWaterHeater().getRequirements().getDiameter());
		final UiSliderView height = type(page, R.id.svHoehe, "-100");
		assertEquals("The value Maximum height must be at least 0 mm.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, height.getIntValue());
		assertEquals(0, NodeFactory.getInstance().peekWaterHeater().getRequirements().getHeight());
		page.findViewById(R.id.btnSubpageNext).performClick();
		assertEquals(SubpageType.sptHzErgebnis.ordinal(), new IntentExtras(page, startedPage(page)).getInt("subpageType", -1));
	}
}
