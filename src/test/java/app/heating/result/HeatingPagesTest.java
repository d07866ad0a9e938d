package app.heating.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.zentedor.reflex.app.ui.activity.AppDriver.click;
import static de.zentedor.reflex.app.ui.activity.AppDriver.enter;
import static de.zentedor.reflex.app.ui.activity.AppDriver.number;
import static de.zentedor.reflex.app.ui.activity.AppDriver.openPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.pick;
import static de.zentedor.reflex.app.ui.activity.AppDriver.text;

import android.view.View;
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
		click(page.findViewById(R.id.tbSubpageToggle));
		final View result = page.findViewById(R.id.rvHzTemp);
		final String before = text(result, R.id.tvResultlineValue);
		click(page.findViewById(R.id.cboHzTempAuslegung));
		pick(page, 2);
		assertTrue(text(page.findViewById(R.id.rlHzTempContainer), R.id.tvHzTempAuslegung).endsWith(page.getString(R.string.id_661)));
		enter(page.findViewById(R.id.svHzTempTv), "80");
		enter(page.findViewById(R.id.svHzTempTr), "60");
		enter(page.findViewById(R.id.svHzTempGly), "30");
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
		assertTrue(number(page.findViewById(R.id.svHzMindestbetriebsdruck), R.id.edtSliderValue) >= 1.7);
	}

	@Test
	public void aValueAboveTheLimitShowsTheLimit() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 1);
		enter(page.findViewById(R.id.svHzDrueckePst), "20");
		assertEquals("The value Static pressure must be at most 15.0 bar.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("15.0", text(page.findViewById(R.id.svHzDrueckePst), R.id.edtSliderValue));
	}

	@Test
	public void aGeneratorAndTheBufferTankMakeTheTotals() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 2);
		click(page.findViewById(R.id.tbSubpageToggle));
		final View row = ((ListView) page.findViewById(R.id.lvHzErzeugerElements)).getChildAt(0);
		click(row.findViewById(R.id.btnHzGeneratorElements));
		pick(page, 1);
		enter(row.findViewById(R.id.svHzGeneratorCapacity), "100");
		final View totals = page.findViewById(R.id.rvHzErzeugerResult);
		assertEquals(100.0, number(totals, R.id.tvResultlineValue), 0.0);
		assertTrue(number(totals, R.id.tvResultlineValue1) > 0.0);
		assertFalse(page.findViewById(R.id.vvBufferTank).isShown());
		click(page.findViewById(R.id.chkHzErzeugerPufferspeicher));
		assertTrue(page.findViewById(R.id.vvBufferTank).isShown());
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
		assertEquals(before + 100.0, number(total, R.id.tvResultlineValue), 0.0);
	}

	@Test
	public void theSoftenerDegassingAndDirtSeparationFollowTheChoices() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartHeating, 4);
		assertFalse(page.findViewById(R.id.vvWasserhaerte).isShown());
		click(page.findViewById(R.id.cbHzEnthaerter));
		assertTrue(page.findViewById(R.id.vvWasserhaerte).isShown());
		enter(page.findViewById(R.id.vvWasserhaerte), "15");
		assertEquals(15.0, NodeFactory.getInstance().peekHeating().getRequirements().getPressureValue(true), 0.0);
		click(page.findViewById(R.id.tbSubpageToggle));
		click(page.findViewById(R.id.cbHzEntschlammung));
		final TextView degassing = (TextView) page.findViewById(R.id.btnHzEntlueftungEntgasung);
		click(degassing);
		pick(page, 1);
		assertEquals(page.getString(R.string.id_2598), degassing.getText().toString());
		final TextView dirt = (TextView) page.findViewById(R.id.btnEntschlammung);
		click(dirt);
		pick(page, 1);
		assertEquals(page.getString(R.string.id_3418), dirt.getText().toString());
	}
}
