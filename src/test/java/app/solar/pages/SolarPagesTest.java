/*
 * Opens the solar input pages directly by index, edits their sliders, wheels and checkboxes
 * through AppDriver and checks the derived result lines, clamping, defaults and follow rules.
 * Edits are stored in the solar plant of NodeFactory, so a page opened again shows them and a test
 * can read expected values from the model. The plant is reset before each test so earlier edits do
 * not carry over.
 */
package app.solar.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static de.zentedor.reflex.app.ui.activity.AppDriver.click;
import static de.zentedor.reflex.app.ui.activity.AppDriver.enter;
import static de.zentedor.reflex.app.ui.activity.AppDriver.next;
import static de.zentedor.reflex.app.ui.activity.AppDriver.number;
import static de.zentedor.reflex.app.ui.activity.AppDriver.openPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.pick;
import static de.zentedor.reflex.app.ui.activity.AppDriver.row;
import static de.zentedor.reflex.app.ui.activity.AppDriver.text;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.regionmap.NodeFactory;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;

/**
 * The five solar input pages, each opened from the start screen with Next.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarPagesTest {

	@Before
	public void freshPlant() {
		NodeFactory.getInstance().resetSolar();
	}

	@Test
	public void frostProtectionChangesTheExpansion() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 0);
		final View result = page.findViewById(R.id.uiResultlineView1);
		final String before = text(result, R.id.tvResultlineValue);
		enter(page.findViewById(R.id.svPressureDifference), "30");
		assertNotEquals(before, text(result, R.id.tvResultlineValue));
	}

	@Test
	public void aValueAboveTheRangeShowsTheLimitAndKeepsIt() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 0);
		final View slider = page.findViewById(R.id.svStaticPressure);
		// 300 is above this slider's upper limit, so an alert names the limit and the slider is
		// set to 250.
		enter(slider, "300");
		assertEquals("The value Stagnation temperature must be at most 250 °C.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("250", text(slider, R.id.edtSliderValue));
	}

	@Test
	public void anOpenValveShowsTheEvaporationRange() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 1);
		// The evaporation fields show only in expert mode.
		click(page.findViewById(R.id.tbSubpageToggle));
		final View evaporation = page.findViewById(R.id.llVerdampfung);
		assertEquals(View.VISIBLE, evaporation.getVisibility());
		assertEquals("no evaporation", text(evaporation, R.id.cstvVerdampfungsart));
		// Typing 120 turns the text into a range starting at the typed value.
		enter(page.findViewById(R.id.svVerdampfung), "120");
		assertEquals("Evaporation between 120.0 °C and 130.0 °C", text(evaporation, R.id.cstvVerdampfungsart));
	}

	@Test
	public void anEvaporationNotTypedFollowsTheStagnationTemperature() throws Exception {
		UiSubpageActivity page = openPage(R.id.btnStartSolar, 0);
		// The stagnation temperature of 140 set on page 0 does not turn evaporation on by itself.
		enter(page.findViewById(R.id.svStaticPressure), "140");
		page = next(page);
		click(page.findViewById(R.id.tbSubpageToggle));
		assertEquals("no evaporation", text(page.findViewById(R.id.llVerdampfung), R.id.cstvVerdampfungsart));
		enter(page.findViewById(R.id.svVerdampfung), "120");
		// Raising the stagnation temperature to 150 afterwards moves the upper end of the typed
		// range to 150 while keeping its start at 120.
		page = openPage(R.id.btnStartSolar, 0);
		enter(page.findViewById(R.id.svStaticPressure), "150");
		assertEquals("Evaporation between 120.0 °C and 150.0 °C", text(next(page).findViewById(R.id.llVerdampfung), R.id.cstvVerdampfungsart));
	}

	@Test
	public void theResponsePressureFollowsTheMinimumOperatingPressureInHalfBarStepsUntilTyped() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 1);
		click(page.findViewById(R.id.tbSubpageToggle));
		final View minimum = page.findViewById(R.id.svMinOperatingPressure);
		final View response = page.findViewById(R.id.svOpeningPressure);
		// 4.3 * 1.25 + 0.25 = 5.625, / 0.9 = 6.25, up to the half bar 6.5, and from 6 on to the whole bar 7
		enter(minimum, "4.3");
		assertEquals("7.0", text(response, R.id.edtSliderValue));
		// Typing the response pressure stops it from following, so lowering the minimum leaves it
		// at 8.0 while the installation pressure still changes.
		enter(response, "8");
		enter(minimum, "3.8");
		assertEquals("8.0", text(response, R.id.edtSliderValue));
		assertEquals("7.2", text(page.findViewById(R.id.svInstallationPressure), R.id.edtSliderValue));
	}

	// 1.5 static + 0.5 pump + 1.23 vapour pressure at 130 °C + 0.2, as the first pressure edit gives it
	@Test
	public void aNewPlantStartsAtTheMinimumOperatingPressureOfTheRule() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 1);
		click(page.findViewById(R.id.tbSubpageToggle));
		final View minimum = page.findViewById(R.id.svMinOperatingPressure);
		assertEquals("3.4", text(minimum, R.id.edtSliderValue));
		// Moving the difference away and back makes the page recompute the minimum, which must
		// land on the same 3.4 it started with.
		enter(page.findViewById(R.id.svPressureDifference), "0.6");
		enter(page.findViewById(R.id.svPressureDifference), "0.5");
		assertEquals("3.4", text(minimum, R.id.edtSliderValue));
	}

	@Test
	public void theBufferTankAddsToTheTotalContent() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 2);
		final ListView list = (ListView) page.findViewById(R.id.lvSoCollectorElements);
		// The first collector type sets the button to the string id_2989.
		click(list.getChildAt(0).findViewById(R.id.btnSoCollectorElements));
		pick(page, 0);
		assertEquals(page.getString(R.string.id_2989), text(list.getChildAt(0), R.id.btnSoCollectorElements));
		enter(list.getChildAt(0).findViewById(R.id.svSoCollectorCapacity), "10");
		final View totals = page.findViewById(R.id.revCollector);
		// The first line shows the entered 10, and the second line is read as a base for the
		// buffer tank.
		assertEquals(10.0, number(totals, R.id.tvResultlineValue), 0.0);
		final double content = number(totals, R.id.tvResultlineValue1);
		click(page.findViewById(R.id.chkSoKolPufferspeicher));
		enter(page.findViewById(R.id.vvBufferTank), "200");
		// The buffer tank of 200 adds straight onto the total content line.
		assertEquals(content + 200.0, number(totals, R.id.tvResultlineValue1), 0.0);
		// The page opened again shows the stored buffer tank as checked.
		final View again = openPage(R.id.btnStartSolar, 2).findViewById(R.id.chkSoKolPufferspeicher);
		assertTrue(((CompoundButton) again).isChecked());
	}

	@Test
	public void aSecondCollectorRowShowsItsContent() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 2);
		final ListView list = (ListView) page.findViewById(R.id.lvSoCollectorElements);
		// Both rows are filled the same way; row(list, i) is used to reach the second row.
		for (int i = 0; i < 2; i++) {
			click(row(list, i).findViewById(R.id.btnSoCollectorElements));
			pick(page, 0);
			enter(row(list, i).findViewById(R.id.svSoCollectorCapacity), "10");
		}
		// The second collector's output from the model must be non-zero and shown in that row's
		// volume slider.
		final double content = NodeFactory.getInstance().peekSolar().getSystem().getCollectors().get(1).getOutput();
		assertNotEquals(0.0, content, 0.0);
		assertEquals(content, number(row(list, 1).findViewById(R.id.vvSoCollectorVolume), R.id.edtSliderValue), 0.0);
	}

	@Test
	public void morePipeContentRaisesBothSystemLines() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 3);
		final View lines = page.findViewById(R.id.rvSystem);
		final double system = number(lines, R.id.tvResultlineValue);
		final double total = number(lines, R.id.tvResultlineValue1);
		final View pipe = page.findViewById(R.id.svRohrinhalt);
		// The pipe content is raised by 10 from its current value, so the test does not depend on
		// the default.
		enter(pipe, String.valueOf(number(pipe, R.id.edtSliderValue) + 10));
		// The pipe content adds one for one to both the system and the total line.
		assertEquals(system + 10, number(lines, R.id.tvResultlineValue), 0.0);
		assertEquals(total + 10, number(lines, R.id.tvResultlineValue1), 0.0);
	}

	@Test
	public void theChosenMembraneProtectionShowsOnItsButton() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartSolar, 4);
		final TextView button = (TextView) page.findViewById(R.id.csButton1);
		// Page 4 starts on the last protection choice and shows the first after picking entry 0.
		assertEquals("Other measures", button.getText().toString());
		click(button);
		pick(page, 0);
		assertEquals("Intermediate vessel", button.getText().toString());
	}
}
