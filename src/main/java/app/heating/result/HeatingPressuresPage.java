/*
 * Edits six pressure values of the heating model's HeatingSystemLimits with sliders, four of which
 * are shown only in advanced mode. onTask loads the model and finds the sliders. onEvent attaches
 * this page as value listener and copies model values into the sliders, and onAsyncEvent sets the
 * visibility of the advanced sliders. onViewChanged passes each change to handleClick and then
 * runs refreshLayout. createAction maps each slider to the model setter that stores its value.
 * hasSearch follows the model's advanced flag.
 */
package app.heating.result;

import android.view.View;
import android.widget.RelativeLayout;

import animation.util.AnimationHelper;
import app.calc.vessel.HeatingSystemLimits;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.SubpageActivity;

public final class HeatingPressuresPage extends FormSubpage {
	private UiSliderView pstSlider;
	private UiSliderView feedPressureSlider;
	private UiSliderView minOperatingSlider;
	private UiSliderView responseSlider;
	private UiSliderView endPressureSlider;
	private UiSliderView feedUpSlider;
	private RelativeLayout pressuresLayout;
	private HeatingSystemLimits model;

	public HeatingPressuresPage(SubpageActivity<FormSubpage> relativeLayout) {
		super(relativeLayout);
	}

	/**
	 * Panel anpassen
	 */
	private final void refreshLayout() {
		// The pst slider's height is the distance handed to the transition outside advanced mode.
		float pstSliderSize = this.pstSlider.getHeight();
		// Both branches act on the same four advanced sliders with responseSlider as the anchor:
		// transitionViews is used outside advanced mode, and slideAndReveal is used in advanced
		// mode.
		if (!this.model.isAdvancedMode()) {
			View[] targets = {this.minOperatingSlider, this.endPressureSlider, this.feedPressureSlider, this.feedUpSlider};
			AnimationHelper.transitionViews(true, true, getContext(), pstSliderSize, targets, this.responseSlider);
		} else {
			View[] targets = {this.minOperatingSlider, this.endPressureSlider, this.feedPressureSlider, this.feedUpSlider};
			AnimationHelper.slideAndReveal(getContext(), this.responseSlider, targets, true, this.minOperatingSlider, this.feedPressureSlider);
		}
	}


	@Override
	protected final void onEvent(int eventType, Object value) {
		// Focus goes to the container first, then listeners are attached, and only then are slider
		// values loaded from the model.
		findViewInRoot(R.id.layoutDruecke).requestFocus();
		this.pstSlider.setOnValueListener(this);
		this.feedPressureSlider.setOnValueListener(this);
		this.minOperatingSlider.setOnValueListener(this);
		this.responseSlider.setOnValueListener(this);
		this.endPressureSlider.setOnValueListener(this);
		this.feedUpSlider.setOnValueListener(this);
		requestPermissions(false);
	}

	@Override
	public void onViewChanged(View view, boolean valueFromUser) {
		handleClick(view);
		refreshLayout();
	}

	@Override
	protected final void onAsyncEvent(int eventType, Object value) {
		// Visibility is set here directly, without animation; refreshLayout makes the animated
		// change after user edits.
		CsToast.setVisible(this.minOperatingSlider, this.model.isAdvancedMode());
		CsToast.setVisible(this.feedPressureSlider, this.model.isAdvancedMode());
		CsToast.setVisible(this.endPressureSlider, this.model.isAdvancedMode());
		CsToast.setVisible(this.feedUpSlider, this.model.isAdvancedMode());

	}

	@Override
	protected final void onTask(Object value) {
		// This must run before the other callbacks, because onEvent, onAsyncEvent,
		// requestPermissions and refreshLayout use the model and sliders without null checks.
		this.model = NodeFactory.getInstance().getHeating(this).getPressures();
		this.pstSlider = findSlider(R.id.svHzDrueckePst);
		this.feedPressureSlider = findSlider(R.id.svHzZulaufdruck);
		this.minOperatingSlider = findSlider(R.id.svHzMindestbetriebsdruck);
		this.responseSlider = findSlider(R.id.svHzAnsprechDruck);
		this.endPressureSlider = findSlider(R.id.svHzAnlagenendDruck);
		this.feedUpSlider = findSlider(R.id.svHzDruckNachspeise);
		this.pressuresLayout = findRelativeLayout(R.id.layoutDruecke);
		this.pressuresLayout.requestFocus();
	}

	@Override
	protected InputField createAction(View value, boolean isChecked) {
		// The model stays null until onTask has run, so earlier actions return null.
		if (this.model == null) {
			return null;
		} else if (value == this.pstSlider) {
			return this.model.setStatic(getContext(), this.pstSlider.initRoot());
		} else if (value == this.feedPressureSlider) {
			return this.model.setInflow(getContext(), this.feedPressureSlider.initRoot());
		} else if (value == this.minOperatingSlider) {
			return this.model.setPzMax(getContext(), this.minOperatingSlider.initRoot());
		} else if (value == this.responseSlider) {
			return this.model.setPzMin(getContext(), this.responseSlider.initRoot());
		} else if (value == this.endPressureSlider) {
			return this.model.setPstMin(getContext(), this.endPressureSlider.initRoot());
		} else if (value == this.feedUpSlider) {
			return this.model.setPoMin(getContext(), this.feedUpSlider.initRoot());
		} else if (value == this.activeView) {
			// activeView flips advanced mode, which also changes hasSearch and the sliders that
			// refreshLayout and onAsyncEvent show.
			return this.model.setAdvancedMode(!this.model.isAdvancedMode());
		}
		return null;
	}

	@Override
	protected final void requestPermissions(boolean add) {
		// Copies model values into the sliders; the add flag is not read.
		this.pstSlider.setValue(this.model.getLowerLimit());
		this.feedPressureSlider.setValue(this.model.getMaxValue());
		this.minOperatingSlider.setValue(this.model.getPressureValue());
		this.responseSlider.setValue(this.model.getFlowValue());
		this.endPressureSlider.setValue(this.model.getPressure());
		this.feedUpSlider.setValue(this.model.getTargetLevel());
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.lay_hz_pressures;
	}


	@Override
	public final int isWorking() {
		return R.string.ptHeizungDruecke;
	}

	@Override
	public final int getTitleResId() {
		return R.string.id_365;
	}

	@Override
	public final boolean hasBottomBar() {
		return true;
	}

	@Override
	public final boolean hasSearch() {
		// This is false until onTask has loaded the model.
		return this.model != null && this.model.isAdvancedMode();
	}

	@Override
	public final UiSubpageActivity.SubpageType getSubpageMode() {
		return UiSubpageActivity.SubpageType.sptHzErzeuger;
	}
}
