/*
 * A scroll view used as the custom view of a dialog, holding the dialog it belongs to.
 */
package de.zentedor.tools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ScrollView;

/**
 * The scrolling custom view of a dialog, holding the layout of its items.
 */
public final class DialogLayout extends ScrollView {

	private AlertDialog dialog = null;

	public DialogLayout(final Context context) {
		super(context);
	}

	/**
	 * Stores the dialog this layout belongs to; it is null until this is called.
	 */
	public final void setDialog(final AlertDialog dialog) {
		this.dialog = dialog;
	}
}
