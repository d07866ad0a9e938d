/*
 * Shows a region picker, a postal code field and contact text for the region selected in the
 * RegionMapModel. onTask fetches the model, onAsyncEvent binds the views and picks a region for
 * the locale, and requestPermissions redraws the field's visibility, its length limit and the
 * contact HTML from the model's state. Tapping the combo box opens a wheel with request code 1,
 * and onResultReceived applies the chosen region and clears the old key. A postal code typed to
 * exactly the region's sort-index length starts a background update, and the page then stores the
 * key and redraws on the UI thread.
 */
package app.ui.subpage;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.View;

import app.dose.Details;
import app.regionmap.InputField;
import app.regionmap.RegionInfo;
import app.regionmap.RegionMapModel;
import app.ui.wheel2.WheelBase;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiComboBoxView;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsMapView;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.SubpageActivity;
import de.zentedor.tools.ui.result.ActivityResultData;

/**
 * Subseite Kontakte + Karte
 */
public final class ContactMapSubpage extends FormSubpage implements CsEditText.TextChangeListener,
	View.OnClickListener {

	private UiComboBoxView mapComboBox;
	private CsEditText postalCodeField;
	private CsTextView infoText;
	/**
	 * Assigned only in onTask, and every handler here dereferences it, so they all rely on onTask
	 * having run first.
	 */
	private RegionMapModel mapModel;

	public ContactMapSubpage(SubpageActivity<FormSubpage> activity) {
		super(activity);
	}

	/**
	 * updateContactByKey runs on a worker thread, and the view work is posted back with
	 * runOnUiThread because Android views may only be touched on the UI thread. The key is stored
	 * and the page redrawn only after the contact update has returned, so requestPermissions reads
	 * the contact HTML produced by that update.
	 */
	private final void updatePostalCode(final String postalCode) {
		// Kontakt ändern
		new Thread(new Runnable() {
			public void run() {
				mapModel.updateContactByKey(mapModel.getSelectedRegionName(), postalCode);
				getHostActivity().runOnUiThread(new Runnable() {
					public void run() {
						mapModel.setRegionKey(postalCode);
						postalCodeField.clearFocus();
						requestPermissions(false);
						CsToast.hideKeyboard(postalCodeField);
					}
				});
			}
		}).start();
	}

	private final void resetMapSelection() {
		// Postleitzahl und Kontaktdetails zurücksetzen
		mapModel.setRegionKey("");
		mapModel.updateContactDetails((Details) null);
	}

	@Override
	protected void onEvent(int status, Object data) {
		requestPermissions(false);
	}

	@Override
	public void onViewChanged(View view, boolean valid) {
	}

	@Override
	public void afterTextChanged(CsEditText editText, Editable editable) {
		// Only the postal code field triggers an update, and only once a region is selected.
		if (editText == postalCodeField) {
			RegionInfo info = mapModel.getSelectedRegion();
			// Fires only when the length equals the region's sort index. With a sort index of 5,
			// the update starts on the fifth character. The LengthFilter set in requestPermissions
			// keeps the text from growing past that.
			if (info != null && editable.length() == info.getSortIndex()) {
				updatePostalCode(editable.toString());
			}
		}
	}

	@Override
	public void onTextChanged(CsEditText editText, CharSequence text, int start, int before,
		int count) {
	}

	@Override
	protected final boolean onResultReceived(int requestCode, int resultCode,
			ActivityResultData data) {
		// Code 1 is the request code onClick passes to CsWheelViewActivity2.start. True is
		// returned even when the wheel was cancelled, so that result is consumed here and never
		// reaches the superclass.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				WheelBase settings = CsWheelViewActivity2.getSettingsFrom(data);
				// A new region makes the old postal code and contact invalid, so both are cleared
				// before the redraw. When selectRegionFromChoice returns false, nothing changes.
				if (mapModel.selectRegionFromChoice(settings, null)) {
					resetMapSelection();
					requestPermissions(false);
				}

			}
			return true;
		} else {
			return super.onResultReceived(requestCode, resultCode, data);
		}
	}

	@Override
	public void dismiss() {
		// Clears the model's key and contact, as resetMapSelection does, before the page closes.
		mapModel.setRegionKey("");
		mapModel.updateContactDetails((Details) null);
		super.dismiss();
	}

	@Override
	protected void onAsyncEvent(int status, Object data) {
		// Of these three views only infoText is null-checked. postalCodeField and mapComboBox are
		// used directly below. LinkMovementMethod makes links in the contact HTML clickable.
		mapComboBox = (UiComboBoxView) findViewInRoot(R.id.cbvMap);
		postalCodeField = (CsEditText) findViewInRoot(R.id.edtPLZ);
		infoText = (CsTextView) findViewInRoot(R.id.edtInfo3);
		if (infoText != null) {
			infoText.setMovementMethod(LinkMovementMethod.getInstance());
		}
		postalCodeField.setOnCsTextChangeListener(this);
		mapComboBox.setOnClickListener(this);
		mapModel.selectRegionForLocale((CsMapView) null);
	}

	@Override
	protected void onTask(Object param) {
		mapModel = RegionMapModel.getInstance(getNavigator());
	}

	@Override
	protected InputField createAction(View view, boolean confirmed) {
		return null;
	}

	@Override
	protected void requestPermissions(boolean articles) {
		// Two cases. If a region with cards is selected, the field and its label are shown, the
		// text is synced to the stored key and the length is capped at the region's sort index.
		// Otherwise, including when no region is selected, both are hidden. The contact text and
		// the combo description are refreshed in both cases.
		RegionInfo region = mapModel.getSelectedRegion();
		if (region != null && region.hasCards()) {
			String regionKey = mapModel.getRegionKey();
			// setText runs only when the text differs, so an unchanged key leaves the field's text
			// and cursor alone.
			if (!regionKey.equals(postalCodeField.getText().toString())) {
				postalCodeField.setText(regionKey);
			}
			postalCodeField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(region
					.getSortIndex()) });
			CsToast.setVisible(postalCodeField, true);
			CsToast.setVisible(findViewInRoot(R.id.tvInfo1), true);
		} else {
			mapModel.getSelectedContactIndex();
			CsToast.setVisible(postalCodeField, false);
			CsToast.setVisible(findViewInRoot(R.id.tvInfo1), false);
		}
		infoText.setText(mapModel.getContactHtml());
		// With no region selected, the description is empty.
		mapComboBox.setDescription(region == null ? "" : region.getLocalizedName(getContext()));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lay_contact_map;
	}

	@Override
	public int isWorking() {
		return 0;
	}

	@Override
	public int getTitleResId() {
		return R.string.id_3050;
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

	@Override
	public void onClick(View view) {
		if (view == mapComboBox) {
			WheelBase settings = mapModel.buildRegionChoices(getContext());
			settings.setItemPosition(R.string.id_3240);
			CsWheelViewActivity2.start(getHostActivity(), 1, settings, 1);
		}
	}
}
