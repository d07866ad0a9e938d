/*
 * Lets tests take a user's path through the app. They launch it from its launch intent, click a
 * start button, then build each page from the intent that the previous activity started and wait
 * for the page's progress view to hide. Robolectric records started activities but does not create
 * them, so every step reads the shadow's queue of started intents and builds the next activity by
 * hand. Waiting pumps the main looper in short steps so that background loading can post its
 * results. Further helpers type values, answer the wheel picker, scroll lists and collect visible
 * texts.
 */
package de.zentedor.reflex.app.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ZeroDateView;

/**
 * Drives the app from its launcher as a user does, for the tests that walk its pages.
 */
public final class AppDriver {

	private AppDriver() {
	}

	// Starts the activity that the app's launch intent names, as the launcher does.
	public static Activity launchApp() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolves the launch component's class name to an Activity class so Robolectric can build
		// it with the same intent that a launcher would send.
		final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// Launches the app, opens the page behind the start screen's button and presses Next the given number of times.
	public static UiSubpageActivity openPage(final int button, final int nextCount) throws Exception {
		final Activity start = launchApp();
		start.findViewById(button).performClick();
		UiSubpageActivity page = openStartedPage(start);
		for (int i = 0; i < nextCount; i++) {
			page = next(page);
		}
		return page;
	}

	// Presses Next and opens the page that it started.
	public static UiSubpageActivity next(final UiSubpageActivity page) throws Exception {
		click(page.findViewById(R.id.btnSubpageNext));
		return openStartedPage(page);
	}

	// The intent of the page that the activity started last.
	public static Intent startedPage(final Activity from) {
		Intent intent;
		// Takes intents off the shadow's queue and discards those for other activities until it
		// reaches a UiSubpageActivity. A page must have been started, since an empty queue yields
		// null here.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(UiSubpageActivity.class.getName()));
		return intent;
	}

	// Opens the page that the activity started last and waits until its task has shown it.
	public static UiSubpageActivity openStartedPage(final Activity from) throws Exception {
		// Built with the started intent, so the page receives the extras that say which subpage to
		// show.
		final UiSubpageActivity page = Robolectric.buildActivity(UiSubpageActivity.class, startedPage(from)).setup().get();
		final View progress = page.findViewById(R.id.cs_pbSubpageContent);
		// The progress view stays visible while the page content loads in the background; the wait
		// pumps the looper until it hides.
		waitUntil(() -> progress.getVisibility() != View.VISIBLE);
		// waitUntil gives up silently after its limit, so this assertion is what fails a page that
		// never finished loading.
		assertFalse("page loaded", progress.getVisibility() == View.VISIBLE);
		return page;
	}

	// Runs the main looper while a background task works, for up to five seconds.
	public static void waitUntil(final BooleanSupplier done) throws Exception {
		// 500 rounds of a 10 ms sleep give about five seconds. The sleep lets the background
		// thread work, and idling runs whatever it posted back to the main thread.
		for (int i = 0; (i < 500) && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Lets the main looper run long enough for the pages' slide animations to end.
	public static void settle() {
		// Advances the looper's clock by two seconds, so delayed animation callbacks run without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// Clicks the view as a user can: only while it is shown.
	public static void click(final View view) {
		// isShown also checks every parent, so a view inside a hidden container fails the test
		// instead of being clicked.
		assertTrue(view.isShown());
		view.performClick();
		settle();
	}

	// Types the text into the value field of a slider or value view and commits it as the keyboard's Done does.
	public static void enter(final View valueView, final String text) {
		final CsEditText edit = (CsEditText) valueView.findViewById(R.id.edtSliderValue);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
	}

	// Scrolls the list to the row, as a user does, and gives its view.
	public static View row(final ListView list, final int position) {
		list.setSelection(position);
		settle();
		// getChildAt counts only the children on screen. With the first visible row at position 8,
		// position 10 is therefore child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static String text(final View parent, final int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static double number(final View parent, final int id) {
		// Double.parseDouble needs a point as the decimal mark, so a shown comma would throw
		// NumberFormatException.
		return Double.parseDouble(text(parent, id));
	}

	// Adds the texts of the shown text views under the view, buttons in brackets.
	public static void collect(final View view, final List<String> lines) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Button extends TextView, so buttons are picked out inside the text branch and
			// bracketed. Views that are neither text views nor groups add nothing.
			lines.add(((view instanceof Button) ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText().toString()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), lines);
			}
		}
	}

	// The text of a view on the page, which must be shown.
	public static String shownText(final Activity page, final int id) {
		assertTrue(page.findViewById(id).isShown());
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	// Turns the wheel that the page opened last to the option and confirms, or cancels for -1; the page gets the result.
	public static void pick(final Activity page, final int option) {
		// Takes the page's next start-for-result from the queue, so this must follow the action
		// that opened the wheel. An option of -1 cancels instead of choosing.
		final ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		final CsWheelViewActivity2 picker = Robolectric.buildActivity(CsWheelViewActivity2.class, started.intent).setup().get();
		if (option >= 0) {
			((ZeroDateView) ((ViewGroup) picker.findViewById(R.id.cs_flWheelwidgetPanel)).getChildAt(0)).setCurrentItem(option);
		}
		picker.findViewById((option >= 0) ? R.id.cs_tvWheelpanelOk : R.id.cs_tvWheelpanelCancel).performClick();
		// Hands the picker's result code and data to the page as the system would, matched to the
		// request by its original intent.
		shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}
}
