/*
 * A concrete configurable dialog that adds an optional message, plain or HTML, and a list of view
 * items laid out vertically beneath it. Items take part in every stage. Their views are built into
 * the dialog, they are updated on any result, and their values are bound and unbound in a bundle
 * under indexed keys. They also travel in the Parcel even when the dialog is hidden. On first
 * show, the first enabled, focusable and editable item gets focus and the soft keyboard.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.res.ResourceIds;
import app.text.model.CompositeText;
import app.ui.item.ViewItem;
import app.util.StringUtils;
import app.util2.BundleState;
import app.util2.Logger;
import app.util2.ParcelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemDialogBuilder extends ConfigurableDialog<ItemDialogBuilder> {

	/**
	 * Parcelable creator for this class; newInstance supplies a blank ItemDialogBuilder.
	 */
	public static final Parcelable.Creator<ItemDialogBuilder> CREATOR = new ModelFactory<ItemDialogBuilder>() {
		@Override
		protected final ItemDialogBuilder newInstance() { return new ItemDialogBuilder(); }

		@Override
		public final ItemDialogBuilder[] newArray(int size) { return new ItemDialogBuilder[size]; }
	};

	private CompositeText messageText;
	private boolean htmlEnabled;
	private List<ViewItem<?>> items;
	
	public ItemDialogBuilder()
	{
		this.messageText = null;
		this.htmlEnabled = false;
		this.items = null;
	}

	private final boolean isItemFocusable(ViewItem<?> item, View view) {
		return ((view != null) && view.isEnabled() && item.isFocusable() && item.isEditable());
	}

	@Override
	protected final AlertDialog buildDialog(Context context, AlertDialog.Builder dialogBuilder, final AtomicBoolean needsDialog)
	{
		AlertDialog dialog;
		if (this.messageText != null) {
			final String message = this.messageText.getFormatted(context);
			if (this.htmlEnabled) { dialogBuilder.setMessage(StringUtils.fromHtml(context, message)); }
			else { dialogBuilder.setMessage(message); }
			// Only the message is counted here; items never set needsDialog, so a dialog with
			// items but no non-empty title, button label or message is dropped by the base class.
			needsDialog.set(needsDialog.get() || StringUtils.isNotEmpty(message));
		}
		dialog = dialogBuilder.create();
		// if we do have own items, we must create a custom view
		if ((items != null) && (items.size() > 0)) {
			// place items in a new linear layout set as dialog's view
			final DialogLayout dialogLayout = new DialogLayout(context);
			final LinearLayout itemsLayout = new LinearLayout(context);
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
			final Rect padding = new Rect(itemsLayout.getPaddingLeft(), itemsLayout.getPaddingTop(), itemsLayout.getPaddingRight(), itemsLayout.getPaddingBottom());
			// Zero left, top or right padding is replaced by 16dp; bottom padding is kept as it
			// is.
			if (padding.left == 0) {
				padding.left = CsToast.dpToPx(context, 16.0F);
			}
			if (padding.top == 0) {
				padding.top = CsToast.dpToPx(context, 16.0F);
			}
			if (padding.right == 0) {
				padding.right = CsToast.dpToPx(context, 16.0F);
			}
			itemsLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			dialogLayout.addView(itemsLayout);
			dialogLayout.setDialog(dialog);
			dialog.setView(dialogLayout);
			CsToast.setSize(itemsLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			CsToast.setSize(dialogLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			for (ViewItem<?> item : items) {
				// Each item builds its own view for this dialog, and the views are added in list
				// order.
				itemsLayout.addView(item.attachView(context, this));
			}
		}
		return dialog;
	}

	public final ItemDialogBuilder addItem(ViewItem<?> item) {
		if (items == null) { items = new ArrayList<ViewItem<?>>(); }
		items.add(item);
		return this;
	}

	@Override
	protected final void showDialog(Context context, AlertDialog dialog)
	{
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected final void readState(Parcel parcel, boolean shown)
	{
		super.readState(parcel, shown);
		if (shown) {
			this.messageText = CompositeText.read(parcel);
			this.htmlEnabled = ParcelUtils.readBoolean(parcel);
		}
		this.items = ParcelUtils.readParcelableList(parcel);
	}

	@Override
	protected final void saveItems(BundleState bundle, String paramName)
	{
		if (items != null) {
			for (int i = 0, l = items.size(); i < l; i++) {
				// Keys are paramName plus the index, so with "value" the items use "value0",
				// "value1" and so on; restoreItems must see the items in the same order.
				items.get(i).bindValue(bundle, paramName + i);
			}
		}
	}
	
	public final ItemDialogBuilder setMessage(String message)
	{
		getMessageText().setText(message);
		return this;
	}

	@Override
	protected final void handleResult(DialogResult closeResult)
	{
		if (this.items != null) {
			for (final ViewItem<?> item : items) {
				// Runs for every result, cancel included, before the dismissal work and the
				// listener.
				item.update();
			}
		}
	}

	@Override
	protected final void notifyItems(boolean hidden)
	{
		if (items != null) {
			for (ViewItem<?> item : items) {
				item.setVisible(hidden);
			}
		}
	}

	@Override
	protected final Activity getOwnerActivity(AlertDialog dialog)
	{
		return dialog.getOwnerActivity();
	}

	@Override
	protected final void writeState(Parcel parcel, boolean shown)
	{
		super.writeState(parcel, shown);
		if (shown) {
			// These two fields follow the parent's button fields, and readState reads them in this
			// order.
			CompositeText.write(parcel, this.messageText);
			ParcelUtils.writeBoolean(parcel, this.htmlEnabled);
		}
		// Items are written even for a hidden dialog, matching readState, which reads them
		// unconditionally.
		ParcelUtils.writeNullableParcelables(parcel, this.items);
	}

	public final ItemDialogBuilder setOkButton(boolean closeAfterClick)
	{
		// Passing true also stops the AlertDialog from being cancelled with the back key.
		if (closeAfterClick) {
			setNotCancelable();
		}
		getPositiveButton().setResource(ResourceIds.config_cs_tools_string_ok);
		return this;
	}

	@Override
	protected final void restoreItems(BundleState bundle, String paramName)
	{
		if (items != null) {
			for (int i = 0, l = items.size(); i < l; i++) {
				items.get(i).unbindValue(bundle, paramName + i);
			}
		}
	}

	public final ItemDialogBuilder setMessageRes(final int resId)
	{
		getMessageText().setResource(resId);
		return this;
	}

	@Override
	protected final void onShowDialog()
	{
		boolean focusSet = false;
		if (items != null) {
			// Stops after the first item that qualifies; items with no view are skipped.
			for (int i = 0, l = items.size(); !focusSet && (i < l); i++) {
				final ViewItem<?> item = items.get(i);
				final View view = item.getView();
				if (isItemFocusable(item, view)) {
					// set focus on view and show keyboard
					final AlertDialog dialog = getDialog();
					if (dialog != null) {
						final Window window = dialog.getWindow();
						if (window != null) {
							if (Logger.enabled) { Logger.debug(this, "force show keyboard as soft input state visible"); }
							final WindowManager.LayoutParams params = window.getAttributes();
					        // Clears only the state bits of the current mode and sets them to
					        // visible, keeping the adjust bits; with no window attributes the mode
					        // is just visible.
					        final int softInputMode = ((params != null) ? (params.softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) : 0) | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
							window.setSoftInputMode(softInputMode);
						}
					}
		            // Focus is set before the keyboard is requested for the same view.
		            view.requestFocus();
					CsToast.requestKeyboard(view);
					focusSet = true;
				}
			}
		}
	}
	
	public final CompositeText getMessageText()
	{
		if (this.messageText == null) {
			this.messageText = new CompositeText();
		}
		return messageText;
	}

}
