/*
 * A linear layout that turns an integer flag set into whether it fits the system windows, so a
 * wrapped subpage can receive the system insets.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Wraps a subpage layout that asks for the system window insets.
 */
public class WindowInsetsLayout extends LinearLayout {

	public WindowInsetsLayout(final Context context) {
		super(context);
	}

	// Any non-zero flags make the layout fit the system windows.
	public final void setFitsSystemWindowsAttributes(final int flags) {
		setFitsSystemWindows(flags != 0);
	}
}
