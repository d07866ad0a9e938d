/*
 * List adapter whose rows edit their items, either directly or through a wheel picker activity.
 * Each row carries two tags: an arrow tag naming the action, under cs_ivRowSimpleArrow, and the
 * item's position as a string, under the row layout id. Value events find the item from these
 * tags, ask the subclass's resolveValue for an InputField, maybe show its dialog, then refresh the
 * list and report the item to the ItemListener. showWheelForItem packs the position and arrow tag
 * into the wheel's labels, and onWheelResult unpacks them to replay the same path.
 */
package app.ui.wheel;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.regionmap.InputField;
import app.ui.wheel2.WheelBase;
import app.ui.wheel2.WheelGroup;
import app.ui.wheel2.WheelItem;
import app.util.StringUtils;
import app.util.callback.ItemListener;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.view.UiValueListener;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.DialogResultListener;
import de.zentedor.tools.ui.adapters.BaseListAdapter;
import de.zentedor.tools.ui.result.ActivityResultData;

import java.util.List;

/**
 * Ein ListAdapter, der die Logik für die Anzeige von Wheelpanels enthält.
 */
public abstract class WheelListAdapter<E> extends BaseListAdapter<E> implements UiValueListener,
	View.OnClickListener {

	/**
	 * Tells this adapter's wheel results apart. onWheelResult ignores any other code.
	 */
	private final int requestCode;
	private final ItemListener<E> callback;

	protected WheelListAdapter(BaseActivity activity, int layoutRes, List<E> items,
		ListView listView, ItemListener<E> callback, int requestCode) {
		super(activity, layoutRes, items, listView, callback);
		this.requestCode = requestCode;
		this.callback = callback;
	}

	/**
	 * Reads the wheel item offset that onWheelResult stores. A null view, or a tag that is not an
	 * Integer, gives defaultIndex.
	 */
	protected final static int getContainerIndex(View view, int defaultIndex) {
		Object tag = view != null ? view.getTag(R.id.cs_llWheelpanelContainer) : null;
		return tag instanceof Integer ? (Integer) tag : defaultIndex;
	}

	private void handleRowClick(final View view, final E item) {
		handleRowAction(view, item, false, false);
	}

	/**
	 * Runs resolveValue. A null result, or a field that is not empty, dispatches the item at once.
	 * An empty editable field shows its dialog and then dispatches. An empty non-editable field
	 * defers everything to its dialog's answer.
	 */
	private void handleRowAction(final View view, final E item, boolean simulate,
		final boolean noWheel) {
		InputField action = resolveAction(view, item, simulate, noWheel);
		if (action != null && action.isFilled()) {
			if (!action.isEditable()) {
				action.showWithListener(getContext(), new DialogResultListener() {
					@Override
					public void onDialogResult(BaseDialog<?> dialog, DialogResult result) {
						if (result == DialogResult.drPositive) {
							// Repeats the whole action with simulate set to true. resolveValue
							// decides what that flag changes.
							handleRowAction(view, item, true, noWheel);
						} else {
							dispatchItem(item);
						}
					}
				});
				return;
			}
			// An editable field's dialog is shown without waiting, and the item is dispatched
			// straight after.
			action.showDialog(getContext());
		}
		dispatchItem(item);
	}

	/**
	 * The essential flag becomes noWheel. onValueClick passes true and onValueChanged passes
	 * false.
	 */
	private void handleRowEvent(View view, boolean essential) {
		E item = getItemForView(view);
		if (item != null) {
			handleRowAction(view, item, false, essential);
		}
	}

	private void dispatchItem(E item) {
		// The edit can change the row's other fields, so every row binds its item again.
		CsToast.refresh(listView);
		callback.onItemChanged(item);
	}

	/**
	 * Null when the item is missing or the view has no String arrow tag, so resolveValue always
	 * gets both.
	 */
	private InputField resolveAction(View view, E item, boolean simulate, boolean noWheel) {
		String v = getRowArrowTag(view);
		return item == null || v == null ? null : resolveValue(view, v, item, simulate, noWheel);
	}

	private static String getRowArrowTag(View view) {
		Object tag = view != null ? view.getTag(R.id.cs_ivRowSimpleArrow) : null;
		return tag instanceof String ? (String) tag : null;
	}

	/**
	 * Liefert das Item, dessen Position im Tag dieser View steht.
	 */
	private E getItemForView(View view) {
		// The position tag is the string tagRow writes. It is parsed and range-checked, so a tag
		// of "3" on a list of two items gives null.
		if (view != null) {
			Object tag = view.getTag(getRowLayoutId());
			if (tag instanceof String) {
				int pos = StringUtils.parseInt((String) tag);
				if (pos >= 0 && pos < getCount()) {
					return getItem(pos);
				}
			}
		}
		return null;
	}

	protected abstract InputField resolveValue(View view, String v, E item, boolean simulate,
		boolean noWheel);

	/**
	 * Verarbeitung der Werte, die ein Wheelpanel zurückgegeben hat.
	 */
	public final void onWheelResult(int requestCode, int resultCode, ActivityResultData resultData) {
		if (requestCode == this.requestCode) {
			WheelBase settings = resultCode == Activity.RESULT_OK ? CsWheelViewActivity2
				.getSettingsFrom(resultData) : null;
			if (settings != null) {
				// Label 0 holds the position written by showWheelForItem. The default of -1 makes
				// an unparsable label fail the range check.
				int pos = StringUtils.parseInt(settings.getLabel(0), -1);
				if (pos >= 0 && pos < getCount()) {
					E item = getItem(pos);
					if (item != null) {
						// The list view itself is tagged, not a row. It gets label 1 as the arrow
						// tag, the position, and the wheel's item offset, so resolveValue can read
						// them from the view it receives. The flow then continues with noWheel
						// false.
						View view = listView;
						if (view != null) {
							tagRow(view, settings.getLabel(1), pos);
							view.setTag(R.id.cs_llWheelpanelContainer,
								Integer.valueOf(settings.getItemOffset(0)));
							handleRowClick(view, item);
						}
					}
				}
			}
		}
	}

	protected abstract void onActionSelected(View view, E item, String v);

	protected final void tagRow(View row, String arrowTag, int index) {
		if (row != null) {
			row.setTag(R.id.cs_ivRowSimpleArrow, arrowTag);
			// The position is stored as a string. getItemForView parses it back.
			row.setTag(getRowLayoutId(), "" + index);
		}
	}

	@Override
	public final void onValueClick(UiValueView view) {
		handleRowEvent(view, true);
	}

	protected final void showWheelForItem(E item, String label, WheelItem wheelItem, int minValue) {
		if (item != null) {
			int pos = super.getPosition(item);
			// A negative position means the item is not in the adapter, and no wheel is started.
			if (pos >= 0) {
				WheelGroup settings = new WheelGroup();
				settings.addItem(wheelItem);
				settings.setItemPosition(minValue);
				settings.addLabel("" + pos);
				settings.addLabel(label);
				// The result comes back to onWheelResult, which matches it by requestCode.
				CsWheelViewActivity2.start(getActivity(), requestCode, settings, 1);
			}
		}
	}

	protected final void setClickListeners(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	protected final void setValueListeners(UiValueView... views) {
		for (UiValueView view : views) {
			view.setOnValueListener(this);
		}
	}

	@Override
	public final void onValueChanged(UiValueView view) {
		handleRowEvent(view, false);
	}

	@Override
	public final void onClick(View view) {
		// Clicks skip resolveValue and go straight to onActionSelected with the row's arrow tag,
		// which may be null.
		E item = getItemForView(view);
		if (item != null) {
			onActionSelected(view, item, getRowArrowTag(view));
		}
	}
}
