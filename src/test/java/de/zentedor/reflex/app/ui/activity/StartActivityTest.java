/*
 * Runs the app from its launch intent through AppDriver. It checks the start screen's buttons, the
 * first page each button opens, the page order that Next follows in each wizard, and that the
 * changelog dialog shows only on the first launch. Before each test the changelog singleton's
 * static state is cleared, so every test starts as a new install whatever ran before.
 */
package de.zentedor.reflex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.regionmap.ChangelogManager;
import de.zentedor.reflex.app.R;

/**
 * The start of the app as its launcher runs it, and the wizard pages it opens. Running only
 * startsOnTheStartScreen prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * The start buttons in screen order. The arrays in eachChoiceOpensItsFirstPage line up with
	 * this one by index.
	 */
	private static final int[] CHOICES = { R.id.btnStartHeating, R.id.btnStartWaterHeater, R.id.btnStartSolar, R.id.btnStartContactMap, R.id.btnStartImprint };

	@Before
	public void freshInstall() {
		// The changelog state lives in a singleton; each test starts as a new install.
		ReflectionHelpers.setStaticField(ChangelogManager.class, "_params", null);
	}

	@Test
	public void startsOnTheStartScreen() throws Exception {
		final Activity start = AppDriver.launchApp();
		final List<String> screen = new ArrayList<String>();
		AppDriver.collect(start.findViewById(android.R.id.content), screen);
		System.out.println(start.getTitle());
		for (final String line : screen) {
			System.out.println(line);
		}
		// A changelog dialog may be open on a first start. It is printed separately and is not
		// part of the screen assertion, because collection starts at the content view.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		if ((dialog != null) && dialog.isShowing()) {
			final List<String> dialogLines = new ArrayList<String>();
			AppDriver.collect(dialog.getWindow().getDecorView(), dialogLines);
			System.out.println("Dialog: " + dialogLines);
		}
		// Only the five buttons appear, each bracketed, so the start screen shows no other visible
		// text.
		assertEquals(Arrays.asList("[Heating]", "[Water heater]", "[Solar]", "[Contact map]", "[Imprint]"), screen);
	}

	@Test
	public void eachChoiceOpensItsFirstPage() throws Exception {
		final UiSubpageActivity.SubpageType[] firstPages = { UiSubpageActivity.SubpageType.sptHzTemperaturen, UiSubpageActivity.SubpageType.sptWasErwaemer,
			UiSubpageActivity.SubpageType.sptSoTemperaturen, UiSubpageActivity.SubpageType.sptKontakt, UiSubpageActivity.SubpageType.sptImpressum };
		// Heating and solar share the same title resource for their first page.
		final int[] titles = { R.string.id_966, R.string.id_1030, R.string.id_966, R.string.id_3050, R.string.id_3052 };
		final Activity start = AppDriver.launchApp();
		for (int i = 0; i < CHOICES.length; i++) {
			// The same start activity is reused for every choice, and each click queues one more
			// page intent for openStartedPage to take.
			start.findViewById(CHOICES[i]).performClick();
			final UiSubpageActivity page = AppDriver.openStartedPage(start);
			// getSubpageType returns an int, so it is compared with the ordinal of the expected
			// enum constant.
			assertEquals(firstPages[i].ordinal(), page.getSubpageType());
			assertEquals(page.getString(titles[i]), ((TextView) page.findViewById(R.id.tvSubpageTitle)).getText().toString());
		}
	}

	// Walks the wizard with Next from the choice until Next is hidden or disabled, or up to the result page, which goes
	// on only after its sizing step (ResultPageTest), then goes back one page.
	private static List<UiSubpageActivity.SubpageType> walk(final int choice) throws Exception {
		final Activity start = AppDriver.launchApp();
		start.findViewById(choice).performClick();
		final List<UiSubpageActivity> pages = new ArrayList<UiSubpageActivity>();
		pages.add(AppDriver.openStartedPage(start));
		final List<UiSubpageActivity.SubpageType> order = new ArrayList<UiSubpageActivity.SubpageType>();
		while (true) {
			final UiSubpageActivity page = pages.get(pages.size() - 1);
			order.add(UiSubpageActivity.SubpageType.values()[page.getSubpageType()]);
			final View next = page.findViewById(R.id.btnSubpageNext);
			// All three wizards end on sptHzErgebnis, so the walk stops there even while Next is
			// still shown and enabled.
			if ((next.getVisibility() != View.VISIBLE) || !next.isEnabled() || (order.get(order.size() - 1) == UiSubpageActivity.SubpageType.sptHzErgebnis)) {
				break;
			}
			pages.add(AppDriver.next(page));
		}
		final UiSubpageActivity last = pages.get(pages.size() - 1);
		// Back must finish only the top page and leave the one below running. This needs at least
		// two pages, since pages.size() - 2 is out of range for one.
		last.onBackPressed();
		assertTrue(last.isFinishing());
		assertFalse(pages.get(pages.size() - 2).isFinishing());
		return order;
	}

	@Test
	public void nextAndBackFollowTheWizardOrder() throws Exception {
		// The walk lists every page from the first one up to and including the result page.
		assertEquals("[sptHzTemperaturen, sptHzDruecke, sptHzErzeuger, sptHzSystemNetz, sptHzAnforderungen, sptHzErgebnis]",
			walk(R.id.btnStartHeating).toString());
		assertEquals("[sptWasErwaemer, sptWasTemperaturen, sptWasDruecke, sptWasAnforderungen, sptHzErgebnis]",
			walk(R.id.btnStartWaterHeater).toString());
		assertEquals("[sptSoTemperaturen, sptSoDruecke, sptSoKollektoren, sptSoSystem, sptSoAnforderungen, sptHzErgebnis]",
			walk(R.id.btnStartSolar).toString());
	}

	@Test
	public void changelogShowsOnTheFirstStartOnly() throws Exception {
		// The first launch after the reset shows the changelog dialog, and its texts include the
		// current changelog string.
		AppDriver.launchApp();
		final Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		final List<String> lines = new ArrayList<String>();
		AppDriver.collect(first.getWindow().getDecorView(), lines);
		assertTrue(lines.toString(), lines.contains(RuntimeEnvironment.getApplication().getString(R.string.changelog_v2_4_0)));
		first.dismiss();
		AppDriver.launchApp();
		// The second launch opens no new dialog, so the latest dialog is still the dismissed first
		// one.
		assertEquals(first, ShadowDialog.getLatestDialog());
	}
}
