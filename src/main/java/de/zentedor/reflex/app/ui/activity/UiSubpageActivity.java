/*
 * Hosts every page of the app in one activity class, choosing the page from the SubpageType
 * ordinal that open, start or the info button put into the intent. createSubpage turns that
 * ordinal back into a FormSubpage. bindViews stores the page and looks up the header and footer
 * views, and prepareViews then fills them, so bindViews must run first for the same page. Next
 * reopens this activity on the page named by the current page's getSubpageMode with the same plant
 * type, so the plant type travels through a whole flow.
 */
package de.zentedor.reflex.app.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.cydaren.WasHeaterPage;
import app.cydaren.WasPressurePage;
import app.cydaren.WasRequirementsPage;
import app.cydaren.WasTemperaturePage;
import app.heating.model.PlantType;
import app.heating.result.FillPressurePage;
import app.heating.result.HeatingGeneratorPage;
import app.heating.result.HeatingPressuresPage;
import app.heating.result.HeatingRequirementsPage;
import app.heating.result.HeatingSystemPage;
import app.heating.result.HeatingTemperaturePage;
import app.heating.result.ResultPage;
import app.regionmap.SubpageHtmlBuilder;
import app.solar.pages.SolarCollectorsPage;
import app.solar.pages.SolarPressuresPage;
import app.solar.pages.SolarRequirementsPage;
import app.solar.pages.SolarSystemPage;
import app.solar.pages.SolarTemperaturePage;
import app.ui.subpage.ContactMapSubpage;
import app.ui.subpage.FormSubpage;
import app.ui.subpage.ImpressumSubpage;
import app.ui.subpage.WebViewSubpage;
import app.util.ArrayUtils2;
import app.util2.IntentExtras;
import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.SubpageActivity;

/**
 * Hosts every page of the app: one page per activity, with its title above and Next and the page
 * toggle below. Next opens the page that the current page names, with the same plant type.
 */
public class UiSubpageActivity extends SubpageActivity<FormSubpage> implements View.OnClickListener {

	/**
	 * The pages; the ordinal travels in the intent.
	 */
	public enum SubpageType {
		/**
		 * createSubpage and the info button index SubpageType.values() by these ordinals, so the
		 * order of the constants is part of every intent; reordering them makes the same int open
		 * another page.
		 */
		sptHzTemperaturen, sptHzDruecke, sptHzErzeuger, sptHzSystemNetz, sptHzAnforderungen, sptHzErgebnis,
		sptWasErwaemer, sptWasTemperaturen, sptWasDruecke, sptWasAnforderungen,
		sptSoTemperaturen, sptSoDruecke, sptSoKollektoren, sptSoSystem, sptSoAnforderungen,
		sptHzFuelldruck, sptImpressum, sptKontakt, sptWebView
	}

	/**
	 * Intent extra keys: the plant type as an int, the web view's URL or HTML, and the ordinal of
	 * the page whose field explanation is shown.
	 */
	private static final String EXTRA_PLANT_TYPE = "plantType";
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_PAGE_MODE = "pageMode";

	/**
	 * These stay null until bindViews runs; prepareViews, setNextEnabled, showToggleButton and
	 * onClick all use them without a null check.
	 */
	private TextView titleView = null;
	private View nextButton = null;
	private View infoButton = null;
	private ToggleButton toggleButton = null;
	private FormSubpage page = null;

	// Opens the page with the plant type it works on (null for none).
	public static void open(final Context context, final SubpageType type, final PlantType plantType) {
		final IntentExtras extras = new IntentExtras(context, UiSubpageActivity.class);
		// The plant type is stored as an int through PlantType.toInt, which is also handed a null
		// plant type.
		extras.putInt(EXTRA_PLANT_TYPE, PlantType.toInt(plantType));
		launch(context, extras, type.ordinal());
	}

	// Opens the web view page with a URL or an HTML text.
	public static void start(final Context context, final String url) {
		// Only the URL extra is set, so a page opened this way reads the plant type and page mode
		// defaults.
		final IntentExtras extras = new IntentExtras(context, UiSubpageActivity.class);
		extras.putString(EXTRA_URL, url);
		launch(context, extras, SubpageType.sptWebView.ordinal());
	}

	/**
	 * HTML travels in the same URL extra as an address; the page receives either one as the same
	 * string.
	 */
	public static void showHtml(final Context context, final String html) {
		start(context, html);
	}

	private PlantType getPlantType() {
		// An intent without the extra yields -1, which is handed to PlantType.fromValue; start
		// sets none.
		return PlantType.fromValue(getIntentExtras().getInt(EXTRA_PLANT_TYPE, -1));
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected FormSubpage createSubpage(final int subpageType, final Object argument) {
		// An ordinal outside the enum range throws ArrayIndexOutOfBoundsException here.
		switch (SubpageType.values()[subpageType]) {
			case sptHzTemperaturen: return new HeatingTemperaturePage(this);
			case sptHzDruecke: return new HeatingPressuresPage(this);
			case sptHzErzeuger: return new HeatingGeneratorPage(this);
			case sptHzSystemNetz: return new HeatingSystemPage(this);
			case sptHzAnforderungen: return new HeatingRequirementsPage(this);
			// The result page and the fill pressure page are the only pages built with the plant
			// type; the others get only the activity.
			case sptHzErgebnis: return new ResultPage(this, getPlantType());
			case sptWasErwaemer: return new WasHeaterPage(this);
			case sptWasTemperaturen: return new WasTemperaturePage(this);
			case sptWasDruecke: return new WasPressurePage(this);
			case sptWasAnforderungen: return new WasRequirementsPage(this);
			case sptSoTemperaturen: return new SolarTemperaturePage(this);
			case sptSoDruecke: return new SolarPressuresPage(this);
			case sptSoKollektoren: return new SolarCollectorsPage(this);
			case sptSoSystem: return new SolarSystemPage(this);
			case sptSoAnforderungen: return new SolarRequirementsPage(this);
			case sptHzFuelldruck: return new FillPressurePage(this, getPlantType());
			case sptImpressum: return new ImpressumSubpage(this);
			case sptKontakt: return new ContactMapSubpage(this);
			// Only sptWebView reaches this branch. The page mode is the ordinal of the page that
			// pressed the info button, or -1 when opened through start, and is looked up in
			// SubpageType.values() through ArrayUtils2.get.
			default: return new WebViewSubpage(this, getIntentExtras().getString(EXTRA_URL),
				ArrayUtils2.get(SubpageType.values(), getIntentExtras().getInt(EXTRA_PAGE_MODE, -1)), null, getPlantType());
		}
	}

	@Override
	protected void bindViews(final View header, final View footer, final View leftSide, final View rightSide, final FormSubpage newSubpage) {
		page = newSubpage;
		titleView = (TextView) header.findViewById(R.id.tvSubpageTitle);
		nextButton = footer.findViewById(R.id.btnSubpageNext);
		toggleButton = (ToggleButton) footer.findViewById(R.id.tbSubpageToggle);
		infoButton = footer.findViewById(R.id.btnSubpageInfo);
		// The activity handles all three footer clicks itself in onClick, which tells them apart
		// by identity.
		CsToast.setClickListener(this, nextButton, toggleButton, infoButton);
		// All three stay hidden until the page has loaded.
		CsToast.setVisibleAll(false, nextButton, toggleButton, infoButton);
	}

	@Override
	protected void prepareViews(final View header, final View footer, final View leftSide, final View rightSide, final FormSubpage newSubpage) {
		titleView.setText(newSubpage.getTitleResId());
		// Next is shown only when the page names a following page, which is why onClick can pass
		// getSubpageMode to open without a null check.
		CsToast.setVisible(nextButton, newSubpage.getSubpageMode() != null);
		// Next is enabled again for every new page; pages can turn it off through the public
		// setNextEnabled.
		setNextEnabled(true);
		showToggleButton(newSubpage.hasBottomBar(), newSubpage);
		// Pages with a field explanation offer it in the web view page.
		CsToast.setVisible(infoButton, SubpageHtmlBuilder.hasDetailFields(SubpageType.values()[getSubpageType()], getPlantType()));
	}

	public void setNextEnabled(final boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	// The toggle shows the page's search state; a click hands the toggle to the page as its active view.
	public void showToggleButton(final boolean visible, final FormSubpage subpage) {
		CsToast.setVisible(toggleButton, visible);
		toggleButton.setChecked(subpage.hasSearch());
	}

	@Override
	public void onClick(final View view) {
		if (view == nextButton) {
			// The next page gets the same plant type, read from this activity's own intent.
			open(this, page.getSubpageMode(), getPlantType());
		} else if (view == infoButton) {
			// Opens the web view page without a URL; the ordinal of the current page goes in as
			// page mode and the plant type is passed on, both read in createSubpage's default
			// branch.
			final IntentExtras extras = new IntentExtras(this, UiSubpageActivity.class);
			extras.putInt(EXTRA_PAGE_MODE, getSubpageType());
			extras.putInt(EXTRA_PLANT_TYPE, PlantType.toInt(getPlantType()));
			launch(this, extras, SubpageType.sptWebView.ordinal());
		} else if (view == toggleButton) {
			// After the page has handled the change, the checked state is set from the page's
			// hasSearch, so the toggle ends in the page's state, not in the tapped state.
			page.setActiveView(toggleButton);
			page.onViewChanged(toggleButton, toggleButton.isChecked());
			toggleButton.setChecked(page.hasSearch());
		}
	}

	@Override
	protected int getHeaderLayoutId() {
		return R.layout.lay_subpage_header;
	}

	@Override
	protected int getFooterLayoutId() {
		return R.layout.lay_subpage_footer;
	}

	@Override
	protected int getSeparatorColor() {
		return Color.LTGRAY;
	}

	/**
	 * bindViews and prepareViews never use the left and right side views.
	 */
	@Override
	protected int getLeftLayoutId() {
		return 0;
	}

	@Override
	protected int getRightLayoutId() {
		return 0;
	}
}
