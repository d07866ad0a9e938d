/*
 * Shows a table of fill-pressure curve points for a heating or solar plant in a WebView. onTask
 * picks the point list from the heating or solar model held by NodeFactory, according to the plant
 * type given at construction. onAsyncEvent looks up the WebView, and onEvent renders the HTML.
 * Both rows and webView must be set before onEvent runs, because buildHtml uses them without
 * checks. The page takes no input: onViewChanged, createAction and requestPermissions do nothing.
 */
package app.heating.result;

import android.view.View;
import android.webkit.WebView;

import app.calc.vessel.HeatingSystemCalc;
import app.dose.Point2;
import app.heating.model.PlantType;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.glycol.SolarSystem;
import app.ui.subpage.FormSubpage;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.tools.ui.SubpageActivity;

import java.util.List;

public class FillPressurePage extends FormSubpage {
	private final PlantType source;
	/**
	 * Stays null until onTask sees a heating or solar plant type; a null or other source leaves it
	 * unset.
	 */
	private List<Point2> rows = null;
	private WebView webView;

	public FillPressurePage(SubpageActivity<FormSubpage> originalParent, PlantType source) {
		super(originalParent);

		this.source = source;
	}

	private final void buildHtml() {
		// Builds a column of centred div rows: a heading line, a two-column header, one row per
		// point and a closing line.
		StringBuilder html = new StringBuilder("<html><body>");
		html.append("<div style=\"overflow:hidden;\"><div style=\"float:left; width:100%; text-align:center;\">").append(getString(R.string.id_787)).append("</div></div>");
		html.append("<div style=\"overflow:hidden;\"><div style=\"float:left; width:50%; text-align:center;\">").append(getString(R.string.id_871)).append("</div><div style=\"float:right; width:50%; text-align:center;\">").append(getString(R.string.id_748)).append("</div></div>");
		for (Point2 point : this.rows) {
			// Each point fills both halves of a row, with x formatted with no decimals and y with
			// one.
			html.append("<div style=\"overflow:hidden;\"><div style=\"float:left; width:50%; text-align:center;\">").append(StringUtils.formatDecimal(point.getX(), 0)).append("</div><div style=\"float:right; width:50%; text-align:center;\">").append(StringUtils.formatDecimal(point.getY(), 1)).append("</div></div>");
		}
		html.append("<div style=\"overflow:hidden;\"><div style=\"float:left; width:100%; text-align:center;\">").append(getString(R.string.id_811)).append("</div></div>");
		html.append("</body></html>");
		// The base URL and history URL are empty, and the content is passed as UTF-8 text/html.
		this.webView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", "");
	}

	@Override
	protected void onEvent(int eventType, Object value) {
		buildHtml();
	}

	@Override
	public void onViewChanged(View view, boolean valueFromUser) {
	}

	@Override
	protected void onAsyncEvent(int eventType, Object value) {
		this.webView = findWebView(R.id.wvFuelldruck);
	}

	@Override
	protected void onTask(Object value) {
		if (this.source != null) {
			switch (this.source) {
				case ptHeizungsanlage:
					// The heating curve depends on the main vessel's mode, as in the result report.
					this.rows = NodeFactory.getInstance().peekHeating()
							.calcExpansionPoints(NodeFactory.getInstance().peekHeating().getMainVessel().isPumpControlled());
					break;
				case ptSolaranlage:
					this.rows = NodeFactory.getInstance().peekSolar().getCurvePoints();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected InputField createAction(View value, boolean isChecked) {
		return null;
	}

	@Override
	protected void requestPermissions(boolean add) {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lay_hz_fillpressure;
	}

	@Override
	public int isWorking() {
		return 0;
	}

	@Override
	public int getTitleResId() {
		return R.string.id_3067;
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
