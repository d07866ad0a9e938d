/*
 * The four ways a dialog can close, one per button plus a cancel without a button.
 */
package de.zentedor.tools.ui;

/**
 * How a dialog was closed: by its positive, negative or neutral button, or cancelled.
 */
public enum DialogResult {
	drPositive,
	drNegative,
	drNeutral,
	drCancel
}
