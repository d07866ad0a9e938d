/*
 * A button whose caption is set from a string value, with null shown as empty text.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose caption is set as a value.
 */
@SuppressLint("AppCompatCustomView")
public class CsButton extends Button {

	public CsButton(final Context context) {
		super(context);
	}

	public CsButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setValue(final String value) {
		setText((value == null) ? "" : value);
	}
}
