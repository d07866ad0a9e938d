package de.zentedor.reflex.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.InflatedLayoutView;

/** A readonly view that displays a description text. */
public final class UiComboBoxView
	extends
		InflatedLayoutView
{
	/** The attributes of this view */
	private static final int[] ATTRS = R.styleable.UiComboBoxView;

	private CsTextView comboBoxText;

	// Constructors

	/** @see InflatedLayoutView#InflatedLayoutView(Context) */
	public UiComboBoxView(final Context context)
	{
		super(context);
		// Every constructor ends in applyAttributes, which also looks up the text view, so
		// comboBoxText is null until that call returns.
		this.applyAttributes(this.obtainStyledAttributes(ATTRS));
	}

	/** @see InflatedLayoutView#InflatedLayoutView(Context, AttributeSet) */
	public UiComboBoxView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.applyAttributes(this.obtainStyledAttributes(attrs, ATTRS));
	}

	/** @see InflatedLayoutView#InflatedLayoutView(Context, AttributeSet, int) */
	public UiComboBoxView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.applyAttributes(this.obtainStyledAttributes(attrs, defStyle, ATTRS));
	}

	// Public methods

	/** Gets the description text, that could be set in style.
		@return The description as string.
	*/
	public final String getDescription()
	{
		return this.comboBoxText.getText().toString();
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.view_combobox;
	}

	/** Sets a new description, that is displayed in this view.
		@param description The new description to be used.
	*/
	public final void setDescription(final String description)
	{
		this.comboBoxText.setValue(description);
	}

	// Private methods

	/** Applies the attributes from style, the class name is used as description if none is given.
		@param a The source attributes instance, can be null. The attributes instance will be recycled automatically.
	*/
	private final void applyAttributes(final TypedArray a)
	{
		String caption = null;

		if (a != null)
		{
			try
			{
				// Index 0 is the position in R.styleable.UiComboBoxView and has to stay in step
				// with the attribute declaration.
				caption = a.getString(0);
			}
			finally
			{
				// Recycled in finally so the TypedArray is released even if reading an attribute
				// throws.
				a.recycle();
			}
		}

		if (caption == null)
		{
			// Without a caption attribute the view shows "UiComboBoxView", so an unconfigured
			// instance is still visible in a layout.
			caption = UiComboBoxView.class.getSimpleName();
		}

		// Looked up only after the caption is resolved; setDescription relies on this field.
		this.comboBoxText = (CsTextView)this.findView(R.id.tvComboBox);
		this.setDescription(caption);
	}


}
