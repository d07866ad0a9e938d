/*
 * Shows HTML content in a WebView. The URL comes from the constructor, or, when a page mode is
 * given, onTask replaces it with HTML that SubpageHtmlBuilder builds from the mode and the content
 * source. onEvent then sets up the WebView with a WheelPanel that has this subpage as owner and
 * "reflex" as its scheme, and loads the content through the page loader.
 */
package app.ui.subpage;

import android.view.View;
import android.webkit.WebView;

import app.heating.model.PlantType;
import app.regionmap.InputField;
import app.regionmap.SubpageHtmlBuilder;
import app.util.WheelPanel;
import app.util.callback.PageLoader;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.SubpageActivity;

/**
 * Zeigt einfache html-Inhalte an.
 */
public final class WebViewSubpage extends FormSubpage {

	private final UiSubpageActivity.SubpageType pageMode;
	private final PageLoader pageLoader;
	/**
	 * Passed to the HTML builder only, and used only when pageMode is set.
	 */
	private final PlantType contentSource;

	/**
	 * Not final because onTask may replace it. With a null pageMode, the constructor's value is
	 * loaded unchanged.
	 */
	private String url;

	public WebViewSubpage(SubpageActivity<FormSubpage> activity, String url,
		UiSubpageActivity.SubpageType pageMode, PageLoader pageLoader, PlantType contentSource) {
		super(activity);
		this.url = url;
		this.contentSource = contentSource;
		this.pageMode = pageMode;
		this.pageLoader = pageLoader;
	}

	@Override
	protected void onEvent(int status, Object data) {
		WebView view = findWebView(R.id.cs_wvSimple);
		WheelPanel panel = new WheelPanel();
		panel.setSchemes(new String[] { "reflex" });
		panel.setOwner(this);
		CsToast.setupWebView(panel, view);
		CsToast.loadContent(panel, view, url, pageLoader);
		// WebView.setInitialScale takes a percentage, so 200 starts the page at twice its normal
		// size.
		view.setInitialScale(200);
	}

	@Override
	protected void onAsyncEvent(int status, Object data) {
	}

	@Override
	protected void onTask(Object data) {
		// A null pageMode keeps the URL given to the constructor.
		if (pageMode != null) {
			url = SubpageHtmlBuilder.buildDetailHtml(getContext(), pageMode, contentSource);
		}
	}

	@Override
	protected InputField createAction(View view, boolean confirmed) {
		return null;
	}

	@Override
	protected void requestPermissions(boolean openChoices) {
	}

	@Override
	public void onViewChanged(View view, boolean valid) {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.cs_lay_simple_webview;
	}

	@Override
	public int isWorking() {
		return 0;
	}

	@Override
	public int getTitleResId() {
		return R.string.id_3061;
	}

	@Override
	public boolean hasBottomBar() {
		return false;
	}

	@Override
	public boolean hasSearch() {
		return false;
	}

	@Override
	public UiSubpageActivity.SubpageType getSubpageMode() {
		return null;
	}
}
