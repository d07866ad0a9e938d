/*
 * Edit text for typed values that reports to two listeners. init registers the view as its own
 * editor action and focus listener and adds a TextWatcher that forwards every change to the text
 * change listener. commit, run on an editor action or on focus loss, tells the value listener only
 * when the text differs from committedText, which setTypedValue also updates so that programmatic
 * values are not reported back.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.StringUtils;
import de.zentedor.tools.ui.types.ValueType;

/**
 * An edit text for typed values. Its value listener hears only what the user commits, by an editor
 * action or by leaving the field; its text change listener hears every change, also those made by
 * code.
 */
@SuppressLint("AppCompatCustomView")
public class CsEditText extends EditText implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

	/** Told of a value the user has committed. */
	public interface OnCsEditTextListener {
		void onTextChanged(CsEditText view, String value);
	}

	/** Told of every text change. */
	public interface TextChangeListener {
		void afterTextChanged(CsEditText view, Editable text);

		void onTextChanged(CsEditText view, CharSequence text, int start, int before, int count);
	}

	/**
	 * Used only by setTypedValue, so call setDecimals before setting a value; changing it later
	 * does not reformat the shown text.
	 */
	private int decimals = 1;
	/** The text last set or committed; committing it again tells no one. */
	private String committedText = "";
	private OnCsEditTextListener valueListener = null;
	private TextChangeListener textChangeListener = null;

	public CsEditText(final Context context) {
		super(context);
		init();
	}

	public CsEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Called from both constructors, so every instance reports commits and changes however it is
	 * created.
	 */
	private final void init() {
		setOnEditorActionListener(this);
		// The view is its own focus listener; code that sets another focus listener on it replaces
		// this one and commits on focus loss stop.
		setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
				// The listener is read on each change, so it can be set or cleared at any time;
				// changes before it is set are not reported.
				if (textChangeListener != null) {
					textChangeListener.onTextChanged(CsEditText.this, text, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(final Editable text) {
				if (textChangeListener != null) {
					textChangeListener.afterTextChanged(CsEditText.this, text);
				}
			}
		});
	}

	public final void setDecimals(final int decimals) {
		this.decimals = decimals;
	}

	/**
	 * Shows the value formatted by its type. The value listener is not told.
	 */
	public final void setTypedValue(final String value, final ValueType type) {
		// Updating committedText before setText means a later focus loss with the text unchanged
		// tells no one; for example, after a value is set the user enters and leaves the field
		// without typing, and commit sees equal text.
		committedText = ((type == null) ? ValueType.ttString : type).format(value, decimals);
		setText(committedText);
	}

	/** The shown value, 0 when it is empty or no number; a comma counts as the decimal point. */
	public final double getDoubleValue() {
		return StringUtils.parseDouble(getText().toString());
	}

	public final int getIntValue() {
		// Rounds half up: 2.5 gives 3, -2.5 gives -2.
		return (int) Math.round(getDoubleValue());
	}

	public final void setOnCsEditTextListener(final OnCsEditTextListener listener) {
		this.valueListener = listener;
	}

	public final void setOnCsTextChangeListener(final TextChangeListener listener) {
		this.textChangeListener = listener;
	}

	private final void commit() {
		final String text = getText().toString();
		// Pressing Done notifies once; losing focus afterwards with the same text notifies
		// nothing.
		if (!text.equals(committedText)) {
			committedText = text;
			if (valueListener != null) {
				valueListener.onTextChanged(this, text);
			}
		}
	}

	@Override
	public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		commit();
		// Returning false leaves the action unconsumed, so the editor's own handling of the action
		// still runs.
		return false;
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		if (!hasFocus) {
			commit();
		}
	}
}
