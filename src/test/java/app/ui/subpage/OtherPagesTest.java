/*
 * Checks the imprint list, the contact map and the page information. For the imprint, every row is
 * clicked and recorded as its type, the first line of its text and the intent it starts. For the
 * map, the region and contact text are read and each link in it is clicked. The page information
 * HTML is compared with strings from the heating temperatures table.
 */
package app.ui.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.zentedor.reflex.app.ui.activity.AppDriver.click;
import static de.zentedor.reflex.app.ui.activity.AppDriver.openPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.openStartedPage;
import static de.zentedor.reflex.app.ui.activity.AppDriver.pick;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.core.util.contact.ContactItem;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;

/**
 * The imprint, the contact map and the page information, each reached from the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {

	@Test
	public void imprintRowsStartTheirIntents() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartImprint, 0);
		final ListView list = (ListView) page.findViewById(R.id.lvImpressum);
		final List<String> rows = new ArrayList<String>();
		// getNextStartedActivity gives null when a row starts nothing, which records an empty
		// right side such as on the fax and separator rows.
		for (int i = 0; i < list.getCount(); i++) {
			final ContactItem item = (ContactItem) list.getItemAtPosition(i);
			list.performItemClick(null, i, i);
			final Intent intent = shadowOf(page).getNextStartedActivity();
			// Text is cut at its first line break, and an intent is written as its action plus its
			// data, or its MIME type when it has no data.
			rows.add(item.getType() + " " + ((item.getText() == null) ? "" : item.getText().toString().split("\n")[0]) + " -> "
				+ ((intent == null) ? "" : intent.getAction() + " " + ((intent.getData() != null) ? intent.getData() : intent.getType())));
		}
		// The debug info row is second to last and carries a varying version, so it is taken out
		// and checked by its start and end only.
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

	// The region shown and the links of its contact; tapping each link starts its intent.
	private static List<String> contactShown(final UiSubpageActivity page) {
		final TextView combo = (TextView) page.findViewById(R.id.tvComboBox);
		final TextView info = (TextView) page.findViewById(R.id.edtInfo3);
		// The first two entries are the region named in the combo box and the first line of its
		// contact text.
		final List<String> shown = new ArrayList<String>(Arrays.asList(combo.getText().toString(), info.getText().toString().split("\n")[0]));
		// Each link is clicked in order, and the intent it starts is added as action and data.
		for (final URLSpan link : ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class)) {
			link.onClick(info);
			final Intent intent = shadowOf(page).getNextStartedActivity();
			shown.add(intent.getAction() + " " + intent.getData());
		}
		return shown;
	}

	@Test
	public void contactMapShowsTheFieldServiceOfTheChosenRegion() throws Exception {
		final UiSubpageActivity page = openPage(R.id.btnStartContactMap, 0);
		// Without a region for the device's country, the first region is chosen.
		assertEquals("[Netherlands, Eva Muster, android.intent.action.VIEW tel:+31 1, android.intent.action.VIEW tel:+31 2,"
			+ " android.intent.action.VIEW tel:+31 3, android.intent.action.VIEW mailto:e@b.c]", contactShown(page).toString());
		// The wheel lists the regions by name: Denmark, Greece, Netherlands, Portugal, Spain.
		click(page.findViewById(R.id.cbvMap));
		// Entry 4 is the fifth region by name, Spain.
		pick(page, 4);
		final List<String> spain = Arrays.asList("Spain", "Ana Muster", "android.intent.action.VIEW tel:+34 1", "android.intent.action.VIEW mailto:a@b.c");
		assertEquals(spain, contactShown(page));
		click(page.findViewById(R.id.cbvMap));
		// Picking -1 is expected to keep the previous region and its contact unchanged.
		pick(page, -1);
		assertEquals(spain, contactShown(page));
	}

	@Test
	public void pageInformationExplainsThePageFields() throws Exception {
		final UiSubpageActivity wizard = openPage(R.id.btnStartHeating, 0);
		final View info = wizard.findViewById(R.id.btnSubpageInfo);
		// The info button shows on the first heating page, so the information page can be opened
		// from it.
		assertEquals(View.VISIBLE, info.getVisibility());
		click(info);
		final UiSubpageActivity page = openStartedPage(wizard);
		final String html = shadowOf((WebView) page.findViewById(R.id.cs_wvSimple)).getLastLoadDataWithBaseURL().data;
		final Context context = RuntimeEnvironment.getApplication();
		// Entry 0 of the table is the heading, and entries 1 and 2 form a bold label and its text
		// in one paragraph.
		assertTrue(html, html.contains("<h2>" + context.getString(app.plant.setup.ResourceIds.heatingTemperatures[0]) + "</h2>"));
		assertTrue(html, html.contains("<p><b>" + context.getString(app.plant.setup.ResourceIds.heatingTemperatures[1]) + "</b><br>"
			+ context.getString(app.plant.setup.ResourceIds.heatingTemperatures[2]) + "</p>"));
	}
}
