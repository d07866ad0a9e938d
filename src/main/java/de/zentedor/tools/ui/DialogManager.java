/*
 * Package-private helpers that show a BaseDialog over an activity and dismiss it again.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;

/**
 * Shows and removes dialogs that belong to an activity.
 */
final class DialogManager {

	private DialogManager() {
	}

	/**
	 * Shows the dialog over the activity; the request code is kept for the caller's own results.
	 */
	static void launch(final Activity activity, final int requestCode, final BaseDialog<?> dialog) {
		// The dialog is shown with null as its second argument; the request code is not passed on.
		dialog.show(activity, null);
	}

	static void remove(final Context context, final BaseDialog<?> dialog) {
		// Dismisses whatever the dialog currently shows; the context is not used.
		dialog.dismissCurrent();
	}
}
