package app.ui.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.common.core.util.contact.ContactItem;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ZeroDateView;

/**
 * The imprint, the contact map and the page information, each reached from the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {

	// Starts the app from its launch intent and opens the page behind the start screen's button.
	private static UiSubpageActivity openFromStart(final int button) throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		start.findViewById(button).performClick();
		return openStartedPage(start);
	}

	// Opens the page that the activity started last and waits until its task has shown it.
	private static UiSubpageActivity openStartedPage(final Activity from) throws Exception {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(UiSubpageActivity.class.getName()));
		final UiSubpageActivity page = Robolectric.buildActivity(UiSubpageActivity.class, intent).setup().get();
		final View progress = page.findViewById(R.id.cs_pbSubpageContent);
		for (int i = 0; (i < 500) && (progress.getVisibility() == View.VISIBLE); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("page loaded", progress.getVisibility() == View.VISIBLE);
		return page;
	}

	@Test
	public void imprintRowsStartTheirIntents() throws Exception {
		final UiSubpageActivity page = openFromStart(R.id.btnStartImprint);
		final ListView list = (ListView) page.findViewById(R.id.lvImpressum);
		final List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			final ContactItem item = (ContactItem) list.getItemAtPosition(i);
			list.performItemClick(null, i, i);
			final Intent intent = shadowOf(page).getNextStartedActivity();
			rows.add(item.getType() + " " + ((item.getText() == null) ? "" : item.getText().toString().split("\n")[0]) + " -> "
				+ ((intent == null) ? "" : intent.getAction() + " " + ((intent.getData() != null) ? intent.getData() : intent.getType())));
		}
		final String settings = rows.remove(rows.size() - 2);
		assertTrue(settings, settings.startsWith("ctAppDebugInfo Version: App-") && settings.endsWith("APPLICATION_DETAILS_SETTINGS package:" + page.getPackageName()));
		assertEquals(Arrays.asList("ctPerson Vendor GmbH & Co. KG -> android.intent.action.INSERT vnd.android.cursor.dir/contact",
			"ctAddress Musterstraße 1 -> android.intent.action.VIEW geo:0,0?q=Musterstraße 1, 12345 Musterstadt, Deutschland",
			"ctPhone +49 1234 5678-0 -> android.intent.action.DIAL tel:+49 1234 5678-0",
			"ctPhone Fax +49 1234 5678-99 -> ",
			"ctEmail info@vendor.example -> android.intent.action.SEND message/rfc822",
			"ctWebsite http://www.vendor.example -> android.intent.action.VIEW http://www.vendor.example",
			"ctSeparator  -> ",
			"ctPerson Max Mustermann -> android.intent.action.INSERT vnd.android.cursor.dir/contact",
			"ctSeparator  -> ",
			"ctFreeSpace  -> "), rows);
	}

	private static ZeroDateView findWheel(final View view) {
		if (view instanceof ZeroDateView) {
			return (ZeroDateView) view;
		}
		for (int i = 0; (view instanceof ViewGroup) && (i < ((ViewGroup) view).getChildCount()); i++) {
			final ZeroDateView found = findWheel(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// Opens the region wheel, turns it to the row and confirms, or cancels for -1; the page gets the result.
	private static void pickRegion(final UiSubpageActivity page, final int row) {
		page.findViewById(R.id.cbvMap).performClick();
		final ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		final CsWheelViewActivity2 picker = Robolectric.buildActivity(CsWheelViewActivity2.class, request.intent).setup().get();
		if (row >= 0) {
			findWheel(picker.findViewById(R.id.cs_llWheelpanelContainer)).setCurrentItem(row);
		}
		picker.findViewById((row >= 0) ? R.id.cs_tvWheelpanelOk : R.id.cs_tvWheelpanelCancel).performClick();
		shadowOf(page).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	// The region shown and the links of its contact; tapping each link starts its intent.
	private static List<String> contactShown(final UiSubpageActivity page) {
		final TextView combo = (TextView) page.findViewById(R.id.tvComboBox);
		final TextView info = (TextView) page.findViewById(R.id.edtInfo3);
		final List<String> shown = new ArrayList<String>(Arrays.asList(combo.getText().toString(), info.getText().toString().split("\n")[0]));
		for (final URLSpan link : ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class)) {
			link.onClick(info);
			final Intent intent = shadowOf(page).getNextStartedActivity();
			shown.add(intent.getAction() + " " + intent.getData());
		}
		return shown;
	}

	@Test
	public void contactMapShowsTheFieldServiceOfTheChosenRegion() throws Exception {
		final UiSubpageActivity page = openFromStart(R.id.btnStartContactMap);
		// Without a region for the device's country, the first region is chosen.
		assertEquals("[Netherlands, Eva Muster, android.intent.action.VIEW tel:+31 1, android.intent.action.VIEW tel:+31 2,"
			+ " android.intent.action.VIEW tel:+31 3, android.intent.action.VIEW mailto:e@b.c]", contactShown(page).toString());
		// The wheel lists the regions by name: Denmark, Greece, Netherlands, Portugal, Spain.
		pickRegion(page, 4);
		final List<String> spain = Arrays.asList("Spain", "Ana Muster", "android.intent.action.VIEW tel:+34 1", "android.intent.action.VIEW mailto:a@b.c");
		assertEquals(spain, contactShown(page));
		pickRegion(page, -1);
		assertEquals(spain, contactShown(page));
	}

	@Test
	public void pageInformationExplainsThePageFields() throws Exception {
		final UiSubpageActivity wizard = openFromStart(R.id.btnStartHeating);
		final View info = wizard.findViewById(R.id.btnSubpageInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		info.performClick();
		final UiSubpageActivity page = openStartedPage(wizard);
		final String html = shadowOf((WebView) page.findViewById(R.id.cs_wvSimple)).getLastLoadDataWithBaseURL().data;
		final Context context = RuntimeEnvironment.getApplication();
		assertTrue(html, html.contains("<h2>" + context.getString(app.plant.setup.ResourceIds.heatingTemperatures[0]) + "</h2>"));
		assertTrue(html, html.contains("<p><b>" + context.getString(app.plant.setup.ResourceIds.heatingTemperatures[1]) + "</b><br>"
			+ context.getString(app.plant.setup.ResourceIds.heatingTemperatures[2]) + "</p>"));
	}
}
