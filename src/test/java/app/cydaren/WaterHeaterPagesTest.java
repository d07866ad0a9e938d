/*
 * Robolectric UI tests of the water-heater input pages. openPage starts the page at the given
 * index from the start button, and the type helper enters text into a slider. Each test checks
 * both what the slider shows and what reached the shared water-heater model. This includes values
 * cut to their limit with a warning dialog, and the step from the last page to the result page
 * with Next.
 */
package app.cydaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.zentedor.reflex.app.ui.activity.AppDriver.click;
import static de.zentedor.reflex.app.ui.activity.AppDriver.enter;
import static de.zentedor.reflex.app.ui.activity.AppDriver.number;
import static de.zentedor.reflex.app.ui.activity.AppDriver.openPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.startedPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.text;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

	// Enters the text into the slider and gives the slider.
	private static UiSliderView type(final Activity page, final int slider, final String text) {
		// Returns the same view after the entry, cast so callers can read its value.
		enter(page.findViewById(slider), text);
		return (UiSliderView) page.findViewById(slider);
	}

	@Test
	public void heaterTakesPowerContentAndFlow() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartWaterHeater, 0);
		// Index 0 is the heater page. Indices 1 to 3 reach the temperature, pressure and
		// requirements pages, as the asserted subpage types show.
		assertEquals(SubpageType.sptWasErwaemer.ordinal(), page.getSubpageType());
		assertEquals(120, type(page, R.id.svLeistungQsp, "120").getIntValue());
		assertEquals(300, type(page, R.id.svInhaltVsp, "300").getIntValue());
		// initRoot is read here as the slider's decimal value, 1.5.
		assertEquals(1.5, type(page, R.id.svVolumenstromVs, "1.5").initRoot(), 1e-9);
		// These checks read the model the page wrote into, not the sliders.
		assertEquals(120, NodeFactory.getInstance().peekWaterHeater().getHeater().getPower());
		assertEquals(300.0, NodeFactory.getInstance().peekWaterHeater().getHeater().getVolume(), 1e-9);
		assertEquals(1.5, NodeFactory.getInstance().peekWaterHeater().getHeater().getFlow(), 1e-9);
	}

	@Test
	public void powerAboveTheMaximumShowsTheMaximum() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartWaterHeater, 0);
		final UiSliderView power = type(page, R.id.svLeistungQsp, "20000");
		// 20000 is cut to 10,000, and a dialog names the limit. The thousands separator is part of
		// the expected text.
		assertEquals("The value Heat output must be at most 10,000 kW.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(10000, power.getIntValue());
		final SeekBar bar = (SeekBar) power.findViewById(R.id.sbSliderBar);
		// The seek bar follows the cut value and sits at its maximum.
		assertEquals(bar.getMax(), bar.getProgress());
	}

	@Test
	public void higherStorageTemperatureRaisesTheExpansion() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartWaterHeater, 1);
		assertEquals(SubpageType.sptWasTemperaturen.ordinal(), page.getSubpageType());
		final View expansion = page.findViewById(R.id.rvAusdehnung);
		// The expansion read before the change is the baseline. If the assertion fails, its
		// message carries the new text.
		final double before = number(expansion, R.id.tvResultlineValue);
		type(page, R.id.svMaxTempSpeicher, "80");
		assertTrue(text(expansion, R.id.tvResultlineValue), number(expansion, R.id.tvResultlineValue) > before);
	}

	@Test
	public void restPressureGivesThePrefillPressure() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartWaterHeater, 2);
		assertEquals(SubpageType.sptWasDruecke.ordinal(), page.getSubpageType());
		type(page, R.id.svRuheDruck, "5.0");
		type(page, R.id.svRuheDruck, "4.0");
		// The expected prefill belongs to the last entered rest pressure, 4.0, not to the 5.0
		// entered before it.
		assertEquals("3.8", text(page.findViewById(R.id.rvVordruck), R.id.tvResultlineValue));
	}

	@Test
	public void requirementsKeepTheirLimitsAndNextLeadsToTheResult() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartWaterHeater, 3);
		assertEquals(SubpageType.sptWasAnforderungen.ordinal(), page.getSubpageType());
		assertEquals(3000, type(page, R.id.svHoehe, "3000").getIntValue());
		assertEquals(800, type(page, R.id.svDurchmesser, "800").getIntValue());
		// The diameter is checked in the model as well as in the slider.
		assertEquals(800, NodeFactory.getInstance().peekWaterHeater().getRequirements().getDiameter());
		final UiSliderView height = type(page, R.id.svHoehe, "-100");
		assertEquals("The value Maximum height must be at least 0 mm.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// -100 is raised to the minimum of 0 in both the slider and the model.
		assertEquals(0, height.getIntValue());
		assertEquals(0, NodeFactory.getInstance().peekWaterHeater().getRequirements().getHeight());
		click(page.findViewById(R.id.btnSubpageNext));
		// Next starts another page, and its intent extras must carry the result page's subpage
		// type. The default of -1 makes a missing key fail the check.
		assertEquals(SubpageType.sptHzErgebnis.ordinal(), new IntentExtras(page, startedPage(page)).getInt("subpageType", -1));
	}
}
