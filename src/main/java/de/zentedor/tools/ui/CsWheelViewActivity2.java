/*
 * A modal activity that shows a row of wheel pickers described by a parcelable WheelBase from the
 * intent, then hands the edited settings back. start packs the settings and a result-event bitmask
 * into extras. restoreArgument reads them and builds the header, the decorations and one
 * DialogContentHolder per wheel item, each weighted by its span. OK, cancel or a tap on the panel
 * ends the activity, and finishWithResult copies each wheel's current page into the settings,
 * returning them only when that event's bit is in the mask. If the activity pauses without going
 * through finishWithResult, onPause writes the offsets into the intent extras instead.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.res.DrawableIds;
import app.ui.wheel2.WheelBase;
import app.ui.wheel2.WheelGroup;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.label.Selectable;
import d.a.b.k.t.view.ParcelableViewItem;
import app.util2.IntentExtras;
import app.util2.Logger;
import app.util2.BundleStore;
import d.a.c.a.a.WheelView;
import de.zentedor.tools.ui.result.ActivityResultData;
import de.zentedor.tools.ui.actionbar.ActionBarConfig;
import de.zentedor.tools.ui.adapters.WheelTextAdapter.ItemSelectedListener;

public final class CsWheelViewActivity2 extends BaseActivity implements View.OnClickListener, ItemSelectedListener, Selectable {

	private static final int SETTINGS_EXTRA_ID = R.id.intent_extra_id_wheel_view_settings;
	private static final int MODAL_RESULT_EVENTS_EXTRA_ID = R.id.intent_extra_id_wheel_view_modal_result_events;

	private WheelBase settings;
	private TextView okButton = null, cancelButton = null, descriptionView = null;
	private View wheelPanelView = null;
	private List<DialogContentHolder> wheelPanels = null;
	/**
	 * Set in onClick just before finish(), then read in finishWithResult to choose between the OK
	 * and cancel events.
	 */
	private boolean okPressed = false;
	/**
	 * Cleared by finishWithResult, so a pause that follows a normal finish does not write the
	 * settings a second time.
	 */
	private boolean finishOnPause = true;
	private int modalResultEvents = 0;

	@SuppressWarnings("unchecked")
	public static final <Sub extends WheelBase> Sub getSettingsFrom(ActivityResultData result) {
		// The cast is unchecked: the caller picks the WheelBase subtype it expects. A null result
		// gives null.
		return result == null ? null : (Sub)result.getParcelable(SETTINGS_EXTRA_ID);
	}

	/**
	 * modalResultEvents is a bitmask: bit 1 returns settings on OK and bit 2 on cancel, as tested
	 * in finishWithResult. The call is ignored if activity or settings is null.
	 */
	public static final void start(Activity activity, int requestCode, WheelBase settings, int modalResultEvents) {
		if (activity != null && settings != null) {
			IntentExtras data = new IntentExtras(activity, CsWheelViewActivity2.class);
			data.putParcelable(SETTINGS_EXTRA_ID, settings);
			data.putInt(MODAL_RESULT_EVENTS_EXTRA_ID, modalResultEvents);
			BaseActivity.startForResult(activity, requestCode, data);
		}
	}

	private final void applySettings(IntentExtras data, final boolean ok) {
		if (settings != null) {
			// get settings from wheel panel 
			if (wheelPanels != null) {
				int panelSize = wheelPanels.size();
				for (int i = 0; i < panelSize; i++) {
					// Panel i is paired with getWheelItem(i) because restoreArgument creates
					// panels in the same order as getItems.
					settings.getWheelItem(i).setOffset(wheelPanels.get(i).getCurrentPage());
				}
			}

			if (Logger.enabled) Logger.debug(this, "finish Settings");

			// Interactive stays true after a cancel or when the settings are locked. Only an
			// unlocked OK clears it.
			settings.setInteractive(ok == false || settings.isLocked());

			// set result data
			data.putParcelable(SETTINGS_EXTRA_ID, settings);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected final void restoreArgument(Bundle savedInstanceState, Object parcelData, int flags) {
		final BundleStore data = getIntentExtras();

		settings = (WheelBase)data.getParcelable(SETTINGS_EXTRA_ID);
		modalResultEvents = data.getInt(MODAL_RESULT_EVENTS_EXTRA_ID);
		if (settings == null) {
			// Without settings in the extras, an empty WheelGroup is used, so no wheels are
			// inflated.
			settings = new WheelGroup();
		}
		settings.onAttach(this);

		setContentView(R.layout.cs_act_wheelpanel2);

		okButton = (TextView)findViewById(R.id.cs_tvWheelpanelOk);
		cancelButton = (TextView)findViewById(R.id.cs_tvWheelpanelCancel);
		descriptionView = (TextView)findViewById(R.id.cs_tvWheelPanelDescription);
		RelativeLayout p = (RelativeLayout)findViewById(R.id.cs_rlWheelPanelHeader);

		descriptionView.setText(settings.getLayout().getText(this));

		// set style
		final int textColor = settings.getTextColor().resolve(this);
		CsToast.applyTextColor(textColor, cancelButton, new TextView[] {descriptionView, okButton});
		p.setBackgroundColor(settings.getBackground().resolve(this));
		// This visibility flag also decides whether a tap on the wheel panel closes the dialog and
		// whether a close counts as OK.
		CsToast.setVisible(cancelButton, settings.isVisible());

		LinearLayout panel = (LinearLayout)findViewById(R.id.cs_llWheelpanelContainer);
		View activityPanelView = findViewById(R.id.cs_llWheelpanel);

		wheelPanelView = createWheelPanelView();

		CsToast.styleButtons(this, okButton, new View[] {cancelButton, activityPanelView, wheelPanelView});


		// add extra view 
		LinearLayout extraView = (LinearLayout)findViewById(R.id.cs_llWheelPanelExtra);
		if (extraView != null) {
			List<ParcelableViewItem> extraViewItems = settings.getDecorations();
			if (extraViewItems != null) {
				CsToast.setShown(extraView, true);
				for (ParcelableViewItem itemInit : extraViewItems) {
					itemInit.inflate(this, extraView);
				}
			}
		}


		// inflate wheel views
		int panelLayoutId = R.layout.cs_lay_wheelwidget2;
		int titleViewId = R.id.cs_tvWheelwidgetDescription;
		int wheelViewId = R.id.cs_flWheelwidgetPanel;
		
		int bgResId =	DrawableIds.cs_wheel_bg2;
		int valueResId = DrawableIds.cs_wheel_val2;

		List<WheelItem> items = settings.getItems();

		// calculate summed weight
		int sumParts = 0;
		for (WheelItem item : items) {
			sumParts += item.getSpan();
		}

		final int spacing = CsToast.getSpacing(this, 0);
		
		// inflate wheel views
		wheelPanels = new ArrayList<DialogContentHolder>();
		DialogContentHolder p2;
		for (int i = 0; i < items.size(); i++) {
			
			LayoutInflater inflater = getLayoutInflater();
			p2 = new DialogContentHolder(this, inflater, this, panelLayoutId, titleViewId, wheelViewId, bgResId, valueResId, items.get(i));
			// get layout params
			View wheelView = p2.getContainer();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)wheelView.getLayoutParams();
			if (params == null) {
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,RelativeLayout.LayoutParams.MATCH_PARENT);
				wheelView.setLayoutParams(params);
			}
			
			// Spacing goes only between wheels: every wheel but the first gets a left margin, and
			// every wheel but the last gets a right margin. A negative spacing keeps the layout's
			// own margins.
			params.leftMargin = (i != 0 && spacing >= 0) ? spacing : params.leftMargin;
			params.rightMargin = (i < items.size() - 1 && spacing >= 0) ? spacing : params.rightMargin;
			 
			int span = items.get(i).getSpan();
			
			// get weight
			View subView = p2.getContentView();
			LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams)subView.getLayoutParams();
			if (lParams == null) {
				lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				subView.setLayoutParams(lParams);
			} else {
				// Zero width lets the LinearLayout share the space by weight alone.
				lParams.width = 0;
			}
			// The weight is the span, capped at the spans still unassigned. Example: spans 2 and 1
			// give sumParts 3. The first wheel gets weight 2 and sumParts drops to 1. The second
			// gets weight 1.
			lParams.weight = (sumParts >= span) ? (float)span : (float)sumParts;
			sumParts -= span;

			
			wheelPanels.add(p2);
			panel.addView(subView);
		}

		// pad the description so its text stays centered between the buttons
		TextView cmp = descriptionView;
		if (cmp != null) {
			// The listener stays registered, so the padding is recomputed on every layout pass.
			cmp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (cancelButton != null && okButton != null && descriptionView != null) {
						final int wLeft = cancelButton.getMeasuredWidth();
						final int wRight = okButton.getMeasuredWidth();
						
						if (Logger.enabled) Logger.debug(this, "wLeft: " + wLeft + "; wRight: " + wRight);
	
						TextView compare = descriptionView;
						// right padding 
						if (wLeft > wRight) {
							// Pads the narrower side by the width difference. For example, cancel
							// 120 px and OK 80 px give 40 px of right padding. Equal widths take
							// the else branch with zero padding.
							final int pR = wLeft - wRight;
							compare.setPadding(0, 0, pR, 0);
						} 
						// left padding
						else {
							final int pR = (wRight - wLeft);
							compare.setPadding(pR, 0, 0, 0);
						}
					}
				}
			});
		}

		// Pairs with onAttach above, so the settings are attached only while the views are built.
		settings.onDetach(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onValueChanged(WheelView event, int selected) {
		if (event != null) {
			if (settings != null) {
				// notify settings
				settings.onBindItem(this, event, selected);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected final ActionBarConfig getTopBar() {
		return ActionBarConfig.getDefault();
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(View view) {
		if (view != null) {
			// A tap on the wheel panel acts like cancel, but only while the cancel button is
			// shown.
			if (view == okButton || view == cancelButton || (view == wheelPanelView && (settings == null || settings.isVisible())) ) {
				okPressed = (view == okButton);
				finish();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		if (finishOnPause) {
			// With ok false, the saved settings stay interactive.
			applySettings(getIntentExtras(), false);
		}

		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	protected final void finishAnimated() {
		applyExitTransition();
	}

	/** {@inheritDoc} */
	@Override
	protected final void finishWithResult() {
		if (isReady()) {
			int resultCode = Activity.RESULT_CANCELED;
			// Event 2 is cancel and 1 is OK. When the cancel button is hidden, every close counts
			// as OK.
			int event = 2;
			if (okPressed || (settings != null && !settings.isVisible())) {
				event = 1;
				resultCode = Activity.RESULT_OK;
			}
			ActivityResultData data = null;

			// For example, a mask of 3 returns data for both events, while 1 returns data only on
			// OK. Otherwise data stays null and the caller receives no settings.
			if ((modalResultEvents & event) == event) {
				data = ActivityResultData.create();
				applySettings(data, true);
			} else {
				if (Logger.enabled) Logger.debug(this, "Modal-Result not in modalResultEvents");
			}

			setActivityResult(resultCode, data);
		}

		finishOnPause = false;

		super.finishWithResult();
	}

	/** {@inheritDoc} */
	@Override
	protected final void applyExitTransition() {
		// The exit transition is the bottom push animation.
		ActivityAnimations.applyBottomPushTransition(this);
	}

}
