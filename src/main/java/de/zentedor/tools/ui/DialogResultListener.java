/*
 * Callback that gets the dialog and the result it closed with.
 */
package de.zentedor.tools.ui;

/**
 * Told once how a dialog was closed.
 */
public interface DialogResultListener {
	void onDialogResult(BaseDialog<?> dialog, DialogResult result);
}
