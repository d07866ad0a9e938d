package app.solar.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.regionmap.NodeFactory;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.StartActivityTest;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ZeroDateView;

/**
 * The five solar input pages, each opened from the start screen with Next.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarPagesTest {

	@Before
	public void freshPlant() {
		NodeFactory.getInstance().resetSolar();
	}

	// Opens the solar plant from the start screen and presses Next the given number of times.
	private static UiSubpageActivity openPage(final int nextCount) throws Exception {
		final Activity start = StartActivityTest.launchApp();
		start.findViewById(R.id.btnStartSolar).performClick();
		UiSubpageActivity page = StartActivityTest.openStartedPage(start);
		for (int i = 0; i < nextCount; i++) {
			page.findViewById(R.id.btnSubpageNext).performClick();
			page = StartActivityTest.openStartedPage(page);
		}
		return page;
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	// Types the text into the value field of a slider or value view and commits it.
	private static void enter(final View valueView, final String text) {
		final CsEditText edit = (CsEditText) valueView.findViewById(R.id.edtSliderValue);
		edit.setText(text);
		edit.onEditorAction(edit, EditorInfo.IME_ACTION_DONE, null);
		settle();
	}

	private static String text(final View parent, final int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static double number(final View parent, final int id) {
		return Double.parseDouble(text(parent, id));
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

	@Test
	public void frostProtectionChangesTheExpansion() throws Exception {
		final UiSubpageActivity page = openPage(0);
		final View result = page.findViewById(R.id.uiResultlineView1);
		final String before = text(result, R.id.tvResultlineValue);
		enter(page.findViewById(R.id.svPressureDifference), "30");
		assertNotEquals(before, text(result, R.id.tvResultlineValue));
	}

	@Test
	public void aValueAboveTheRangeShowsTheLimitAndKeepsIt() throws Exception {
		final UiSubpageActivity page = openPage(0);
		final View slider = page.findViewById(R.id.svStaticPressure);
		enter(slider, "300");
		assertEquals("The value Stagnation temperature must be at most 250 °C.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("250", text(slider, R.id.edtSliderValue));
	}

	@Test
	public void anOpenValveShowsTheEvaporationRange() throws Exception {
		final UiSubpageActivity page = openPage(1);
		page.findViewById(R.id.tbSubpageToggle).performClick();
		settle();
		final View evaporation = page.findViewById(R.id.llVerdampfung);
		assertEquals(View.VISIBLE, evaporation.getVisibility());
		assertEquals("no evaporation", text(evaporation, R.id.cstvVerdampfungsart));
		enter(page.findViewById(R.id.svVerdampfung), "120");
		assertEquals("Evaporation between 120.0 °C and 130.0 °C", text(evaporation, R.id.cstvVerdampfungsart));
	}

	@Test
	public void theBufferTankAddsToTheTotalContent() throws Exception {
		final UiSubpageActivity page = openPage(2);
		final ListView list = (ListView) page.findViewById(R.id.lvSoCollectorElements);
		list.getChildAt(0).findViewById(R.id.btnSoCollectorElements).performClick();
		pick(page, 0);
		assertEquals(page.getString(R.string.id_2989), text(list.getChildAt(0), R.id.btnSoCollectorElements));
		enter(list.getChildAt(0).findViewById(R.id.svSoCollectorCapacity), "10");
		final View totals = page.findViewById(R.id.revCollector);
		assertEquals(10.0, number(totals, R.id.tvResultlineValue), 0.0);
		final double content = number(totals, R.id.tvResultlineValue1);
		page.findViewById(R.id.chkSoKolPufferspeicher).performClick();
		settle();
		enter(page.findViewById(R.id.vvBufferTank), "200");
		assertEquals(content + 200.0, number(totals, R.id.tvResultlineValue1), 0.0);
	}

	@Test
	public void morePipeContentRaisesBothSystemLines() throws Exception {
		final UiSubpageActivity page = openPage(3);
		final View lines = page.findViewById(R.id.rvSystem);
		final double system = number(lines, R.id.tvResultlineValue);
		final double total = number(lines, R.id.tvResultlineValue1);
		final View pipe = page.findViewById(R.id.svRohrinhalt);
		enter(pipe, String.valueOf(number(pipe, R.id.edtSliderValue) + 10));
		assertEquals(system + 10, number(lines, R.id.tvResultlineValue), 0.0);
		assertEquals(total + 10, number(lines, R.id.tvResultlineValue1), 0.0);
	}

	@Test
	public void theChosenMembraneProtectionShowsOnItsButton() throws Exception {
		final UiSubpageActivity page = openPage(4);
		final TextView button = (TextView) page.findViewById(R.id.csButton1);
		assertEquals("Other measures", button.getText().toString());
		button.performClick();
		pick(page, 0);
		assertEquals("Intermediate vessel", button.getText().toString());
	}
}
