package app.heating.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

	@Before
	public void freshPlants() {
		NodeFactory.getInstance().resetHeating();
		NodeFactory.getInstance().resetWaterHeater();
		NodeFactory.getInstance().resetSolar();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// Opens the plant from the start screen and presses Next until its result page shows.
	private static UiSubpageActivity openResult(final int choice, final int inputPages) throws Exception {
		final Activity start = StartActivityTest.launchApp();
		start.findViewById(choice).performClick();
		UiSubpageActivity page = StartActivityTest.openStartedPage(start);
		for (int i = 0; i < inputPages; i++) {
			page.findViewById(R.id.btnSubpageNext).performClick();
			page = StartActivityTest.openStartedPage(page);
		}
		return page;
	}

	// Runs the sizing step that the result page started until it answers, and hands the answer back.
	private static void size(final UiSubpageActivity page) throws Exception {
		final ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(27013, started.requestCode);
		final PlantNavigation step = Robolectric.buildActivity(PlantNavigation.class, started.intent).setup().get();
		for (int i = 0; (i < 500) && !step.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(step.isFinishing());
		shadowOf(page).receiveResult(started.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
		settle();
	}

	private static void collect(final View view, final List<String> lines) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			lines.add(((view instanceof Button) ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText().toString()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lines);
		}
	}

	@Test
	public void explore() throws Exception {
		int[][] plants = { { R.id.btnStartHeating, 5 }, { R.id.btnStartWaterHeater, 4 }, { R.id.btnStartSolar, 5 } };
		for (int[] p : plants) {
			UiSubpageActivity page = openResult(p[0], p[1]);
			size(page);
			List<String> lines = new ArrayList<String>();
			collect(page.findViewById(android.R.id.content), lines);
			System.out.println("SCREEN " + lines);
		}
	}
}
