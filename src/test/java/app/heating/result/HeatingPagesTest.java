/*
 * Robolectric UI tests of heating input pages 0 to 4. Each test opens a page through the start
 * button and often shows the extra fields with the toggle. It then enters values or picks entries,
 * and checks the page's result lines and the heating model that the NodeFactory singleton keeps
 * between pages. Helpers chain Next to reach later pages and set up generators first. The reset
 * before each test keeps one test's plant out of the next.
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
import static de.zentedor.reflex.app.ui.activity.AppDriver.number;
import static de.zentedor.reflex.app.ui.activity.AppDriver.openPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.pick;
import static de.zentedor.reflex.app.ui.activity.AppDriver.row;
import static de.zentedor.reflex.app.ui.activity.AppDriver.settle;
import static de.zentedor.reflex.app.ui.activity.AppDriver.text;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.calc.vessel.HeatingSystem;
import app.regionmap.NodeFactory;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;

/**
 * The five heating input pages, each opened from the start screen with Next.
 */
@RunWith(RobolectricTestRunner.class)
public class HeatingPagesTest {

	@Before
	public void freshPlant() {
		NodeFactory.getInstance().resetHeating();
	}

	@Test
	public void theChosenStandardAndTemperaturesChangeTheExpansion() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 0);
		// The toggle shows the extra fields, as the next test checks for the pressure page.
		click(page.findViewById(R.id.tbSubpageToggle));
		final View result = page.findViewById(R.id.rvHzTemp);
		// The result text from before any change is kept to compare with the text after all the
		// edits.
		final String before = text(result, R.id.tvResultlineValue);
		click(page.findViewById(R.id.cboHzTempAuslegung));
		// Chooses entry 2 of the choice the click opened; the label then ends with that entry's
		// string.
		pick(page, 2);
		assertTrue(text(page.findViewById(R.id.rlHzTempContainer), R.id.tvHzTempAuslegung).endsWith(page.getString(R.string.id_661)));
		enter(page.findViewById(R.id.svHzTempTv), "80");
		enter(page.findViewById(R.id.svHzTempTr), "60");
		enter(page.findViewById(R.id.svHzTempGly), "30");
		// Only a changed text is required, not a direction or an amount.
		assertNotEquals(before, text(result, R.id.tvResultlineValue));
	}

	@Test
	public void theStaticPressureLiftsTheMinimumOperatingPressure() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 1);
		final int[] advanced = { R.id.svHzZulaufdruck, R.id.svHzMindestbetriebsdruck, R.id.svHzAnlagenendDruck, R.id.svHzDruckNachspeise };
		for (final int id : advanced) {
			assertFalse(page.findViewById(id).isShown());
		}
		click(page.findViewById(R.id.tbSubpageToggle));
		for (final int id : advanced) {
			assertTrue(page.findViewById(id).isShown());
		}
		enter(page.findViewById(R.id.svHzDrueckePst), "1.5");
		// A static pressure of 1.5 must push the minimum operating pressure to at least 1.7. That
		// is 0.2 above it, the same margin the sizing test expects for 2.0 giving 2.2.
		assertTrue(number(page.findViewById(R.id.svHzMindestbetriebsdruck), R.id.edtSliderValue) >= 1.7);
	}

	@Test
	public void aValueAboveTheLimitShowsTheLimit() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 1);
		enter(page.findViewById(R.id.svHzDrueckePst), "20");
		assertEquals("The value Static pressure must be at most 15.0 bar.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The slider shows the cut value with one decimal.
		assertEquals("15.0", text(page.findViewById(R.id.svHzDrueckePst), R.id.edtSliderValue));
	}

	// Enters a low static pressure and the minimum operating pressure and goes on with Next to the requirements page.
	private static UiSubpageActivity requirementsAfter(final String minimumPressure) throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 1);
		click(page.findViewById(R.id.tbSubpageToggle));
		enter(page.findViewById(R.id.svHzDrueckePst), "0.3");
		enter(page.findViewById(R.id.svHzMindestbetriebsdruck), minimumPressure);
		// Three Next steps from page 1 reach page 4, the requirements page.
		return next(next(next(page)));
	}

	private static double minimumPressure() {
		return NodeFactory.getInstance().peekHeating().getPressures().getPressureValue();
	}

	@Test
	public void degassingKeepsASufficientPressureAndRaisesALowOneWhenConfirmed() throws Exception {
		requirementsAfter("2.3");
		// A minimum pressure of 2.3 reaches the requirements page unchanged.
		assertEquals(2.3, minimumPressure(), 0.0);
		// The reset between the two runs keeps the first run's plant from staying in the
		// singleton.
		NodeFactory.getInstance().resetHeating();
		final UiSubpageActivity page = requirementsAfter("0.7");
		final CompoundButton degassing = (CompoundButton) page.findViewById(R.id.cbHzEntlueftungEntgasung);
		assertEquals(0.7, minimumPressure(), 0.0);
		assertFalse(degassing.isChecked());
		click(degassing);
		// The dialog opened by the checkbox click is confirmed, and settle runs before the
		// pressure and the check state are read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// 0.7 is raised to at least 1.0. If the check fails, its message shows the actual value.
		assertTrue(String.valueOf(minimumPressure()), minimumPressure() >= 1.0);
		assertTrue(degassing.isChecked());
	}

	// Opens the generator page in expert mode and enters a first generator of the given power.
	private static UiSubpageActivity generatorPage(final String power) throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 2);
		click(page.findViewById(R.id.tbSubpageToggle));
		// getChildAt(0) is the first row view on screen, and it holds the first generator.
		final View row = ((ListView) page.findViewById(R.id.lvHzErzeugerElements)).getChildAt(0);
		click(row.findViewById(R.id.btnHzGeneratorElements));
		// Picks entry 1 from the choice the row button opened, before the capacity is entered.
		pick(page, 1);
		enter(row.findViewById(R.id.svHzGeneratorCapacity), power);
		return page;
	}

	@Test
	public void aGeneratorAndTheBufferTankMakeTheTotals() throws Exception {
		final UiSubpageActivity page = generatorPage("100");
		final View totals = page.findViewById(R.id.rvHzErzeugerResult);
		// With one 100 kW generator, the total power reads exactly 100; the second value only
		// needs to be positive.
		assertEquals(100.0, number(totals, R.id.tvResultlineValue), 0.0);
		assertTrue(number(totals, R.id.tvResultlineValue1) > 0.0);
		assertFalse(page.findViewById(R.id.vvBufferTank).isShown());
		click(page.findViewById(R.id.chkHzErzeugerPufferspeicher));
		assertTrue(page.findViewById(R.id.vvBufferTank).isShown());
		// The page opened again shows the stored buffer tank as checked.
		final View again = openPage(R.id.btnStartHeating, 2).findViewById(R.id.chkHzErzeugerPufferspeicher);
		assertTrue(((CompoundButton) again).isChecked());
	}

	@Test
	public void aSecondGeneratorRowShowsItsContent() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 2);
		click(page.findViewById(R.id.tbSubpageToggle));
		final ListView list = (ListView) page.findViewById(R.id.lvHzErzeugerElements);
		for (int i = 0; i < 2; i++) {
			// Each step fetches the row view through row instead of keeping one across edits.
			click(row(list, i).findViewById(R.id.btnHzGeneratorElements));
			pick(page, 1);
			enter(row(list, i).findViewById(R.id.svHzGeneratorCapacity), "30");
		}
		final double content = NodeFactory.getInstance().peekHeating().getGenerator().getElements().get(1).getVolume();
		assertTrue(content > 0.0);
		// The second generator's content in the model must match the slider in its row exactly.
		assertEquals(content, number(row(list, 1).findViewById(R.id.vvHzGeneratorVolume), R.id.edtSliderValue), 0.0);
	}

	@Test
	public void aSecondConsumerTakesTheRemainingShareAndItsRowFollowsAnEdit() throws Exception {
		// Next from the generator page, set up with 160 kW, leads to the consumer page.
		final UiSubpageActivity page = next(generatorPage("160"));
		click(page.findViewById(R.id.tbSubpageToggle));
		final ListView list = (ListView) page.findViewById(R.id.lvHzSystemElements);
		click(row(list, 0).findViewById(R.id.btnHzSystemVerbraucher));
		pick(page, 1);
		enter(row(list, 0).findViewById(R.id.uiHzSystemVerbraucher), "60");
		click(row(list, 1).findViewById(R.id.btnHzSystemVerbraucher));
		pick(page, 1);
		final HeatingSystem second = NodeFactory.getInstance().peekHeating().getSystem().getConsumer(1);
		// The first consumer took 60 %, so the newly chosen second consumer gets the remaining 100
		// − 60 = 40 %.
		assertEquals(40.0, second.getUtilisation(), 0.0);
		enter(row(list, 1).findViewById(R.id.uiHzSystemVerbraucher), "30");
		// 30 % of the 160 kW: 160 × 0.30 = 48.
		assertEquals(48, second.getOutputValue());
		final View row = row(list, 1);
		assertEquals(second.getOutputValue(), number(row.findViewById(R.id.uiHzSystemVolumenLeistung), R.id.edtSliderValue), 0.0);
		// The required power only has to match within 0.5, unlike the exact check of the output.
		assertEquals(second.getRequiredPower(), number(row.findViewById(R.id.uiHzSystemVolumenInhalt), R.id.edtSliderValue), 0.5);
	}

	@Test
	public void anExtraVolumeRaisesTheTotalContent() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 3);
		click(page.findViewById(R.id.tbSubpageToggle));
		final View row = ((ListView) page.findViewById(R.id.lvHzSystemElements)).getChildAt(0);
		click(row.findViewById(R.id.btnHzSystemVerbraucher));
		pick(page, 1);
		enter(row.findViewById(R.id.uiHzSystemVerbraucher), "50");
		assertEquals(50.0, NodeFactory.getInstance().peekHeating().getSystem().getConsumer(0).getUtilisation(), 0.0);
		final View total = page.findViewById(R.id.uiResultlineGesamtinhalt);
		final double before = number(total, R.id.tvResultlineValue);
		enter(page.findViewById(R.id.uiHzSystemVolumen), "100");
		// An extra volume of 100 raises the total content by exactly 100.
		assertEquals(before + 100.0, number(total, R.id.tvResultlineValue), 0.0);
	}

	@Test
	public void theSoftenerDegassingAndDirtSeparationFollowTheChoices() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 4);
		// The hardness field stays hidden until the softener is checked.
		assertFalse(page.findViewById(R.id.vvWasserhaerte).isShown());
		click(page.findViewById(R.id.cbHzEnthaerter));
		assertTrue(page.findViewById(R.id.vvWasserhaerte).isShown());
		enter(page.findViewById(R.id.vvWasserhaerte), "15");
		// The entered hardness is read back through getPressureValue(true) on the requirements
		// model.
		assertEquals(15.0, NodeFactory.getInstance().peekHeating().getRequirements().getPressureValue(true), 0.0);
		click(page.findViewById(R.id.tbSubpageToggle));
		click(page.findViewById(R.id.cbHzEntschlammung));
		final TextView degassing = (TextView) page.findViewById(R.id.btnHzEntlueftungEntgasung);
		click(degassing);
		pick(page, 1);
		// Each choice button shows the text of the entry that was picked.
		assertEquals(page.getString(R.string.id_2598), degassing.getText().toString());
		final TextView dirt = (TextView) page.findViewById(R.id.btnEntschlammung);
		click(dirt);
		pick(page, 1);
		assertEquals(page.getString(R.string.id_3418), dirt.getText().toString());
	}
}
