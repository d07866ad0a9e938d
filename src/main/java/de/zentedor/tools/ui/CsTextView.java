/*
 * Text view for plain strings, numbers and typed values; numbers and typed values are formatted
 * with this view's decimals at the moment they are set.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.MathHelper;
import de.zentedor.tools.ui.types.ValueType;

/**
 * A text view that shows plain or typed values, typed ones with its decimals.
 */
@SuppressLint("AppCompatCustomView")
public class CsTextView extends TextView {

	/**
	 * Shared by the number and typed setters; set it first, because text already shown is not
	 * reformatted.
	 */
	private int decimals = 1;

	public CsTextView(final Context context) {
		super(context);
	}

	public CsTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDecimals(final int decimals) {
		this.decimals = decimals;
	}

	public final void setValue(final String value) {
		// A null value shows as empty text; the other setters end here.
		setText((value == null) ? "" : value);
	}

	/** Shows the number with this view's decimals. */
	public final void setValue(final double value) {
		setValue(MathHelper.format(value, decimals));
	}

	/**
	 * A null type shows the value as given.
	 */
	public final void setTypedValue(final String value, final ValueType type) {
		setValue(((type == null) ? ValueType.ttString : type).format(value, decimals));
	}
}
