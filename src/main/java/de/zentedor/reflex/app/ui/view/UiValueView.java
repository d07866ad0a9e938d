package de.zentedor.reflex.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.util.MathHelper;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.InflatedLayoutView;
import de.zentedor.tools.ui.types.ValueType;

/**	A component that consists of a description, an editable value, a unit and a clear button. */
public class UiValueView
	extends
		InflatedLayoutView
	implements
		CsEditText.OnCsEditTextListener,
		View.OnClickListener
{
	/** The attributes of this view */
	private static final int[] ATTRS = R.styleable.UiValueView;

	private CsTextView descriptionView;
	/**
	 * Protected so UiSliderView can read and set the value directly.
	 */
	protected CsEditText editText;
	private CsTextView unitView;
	private CsButton clearButton;

	/** The type of the value of this view. */
	protected ValueType valueType = null;

	/**
	 * Forced to 0 for ttInteger in applyAttributes.
	 */
	private int decimals = 1;
	/**
	 * Read as an int from xml; any non-zero value shows the clear button.
	 */
	private int clearVisible = 0;

	protected UiValueListener valueListener = null;

	// Constructors

	/**
		@see #UiValueView(Context, AttributeSet, int)
	*/
	public UiValueView(final Context context)
	{
		super(context);
		this.applyAttributes(this.obtainStyledAttributes(ATTRS));
	}

	/**
		@see #UiValueView(Context, AttributeSet, int)
	*/
	public UiValueView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.applyAttributes(this.obtainStyledAttributes(attrs, ATTRS));
	}

	/**
		@param context The current context.
		@param attrs A set of attributes that can be specified in xml.
		@param defStyle The default style of this view.

		Attributes: Decimals (int, def 1), Description (String), Unit (String), ValueType (String, of ValueType).
	*/
	public UiValueView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.applyAttributes(this.obtainStyledAttributes(attrs, defStyle, ATTRS));
	}

	// Protected methods

	/**	@see #applyValue(String, boolean, UiValueListener) */
	protected void applyValue(final double value, final boolean andUpdate, final UiValueListener listener)
	{
		// Overridable: UiSliderView shows values below its start offset as 0.0 here before
		// formatting.
		this.applyValue(MathHelper.format(value, this.decimals), andUpdate, listener);
	}

	/**	@see #applyValue(String, boolean, UiValueListener) */
	protected final void applyValue(final int value, final boolean andUpdate, final UiValueListener listener)
	{
		this.applyValue((double)value, andUpdate, listener);
	}

	/** {@inheritDoc} */
	@Override
	public final void onTextChanged(final CsEditText view, final String value)
	{
		// Typed text goes through applyValue, so onValueUpdated runs and the listener is told of
		// each change.
		this.applyValue(value, true, this.valueListener);
	}

	/**	Sets the current displayed value.
		@param input The new value as string.
		@param andUpdate true to update the view afterwards.
		@param listener The listener that should be informed about the event - can be null.
	*/
	protected final void applyValue(final String input, final boolean andUpdate, final UiValueListener listener)
	{
		// The text is set first, so onValueUpdated and the listener both read the new value.
		this.editText.setTypedValue(input, this.valueType);

		if (andUpdate)
		{
			this.onValueUpdated();
		}

		// setValue passes null, so programmatic changes do not notify the listener.
		if (listener != null)
		{
			listener.onValueChanged(this);
		}
	}

	/**	Returns the current displayed value.
		@return The current value as double.
	*/
	public final double initRoot()
	{
		return this.editText.getDoubleValue();
	}

	public final int getIntValue()
	{
		return this.editText.getIntValue();
	}

	/**	Updates the view after the value has changed.
		Does nothing by default, but this could be overwritten by subclasses.
	*/
	protected void onValueUpdated()
	{
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_value;
	}

	// Public methods

	/** Handles a click event of one of view's sub views. */
	@Override
	public void onClick(final View view)
	{
		// The value is not cleared here; only the listener is told and decides what to do.
		if (view == this.clearButton)
		{
			// forward value clear to listeners
			if (this.valueListener != null)
			{
				this.valueListener.onValueClick(this);
			}
		}
	}

	/**	Sets, if clear button should be visible.
		@param visible true for visible.
	*/
	public final void setClearVisible(final boolean visible)
	{
		CsToast.setVisible(this.clearButton, visible);
	}

	/**	Sets a new listener that can be null and will however replace the old one.
		@param listener An instance, that handles value changes and clear clicks of this view.
	*/
	public final void setOnValueListener(final UiValueListener listener)
	{
		this.valueListener = listener;
	}

	public final void setValue(final double value)
	{
		this.applyValue(value, true, null);
	}

	public final void setValue(final int value)
	{
		this.applyValue(value, true, null);
	}

	/**	@see #applyValue(String, boolean, UiValueListener) */
	public final void setValue(final String value)
	{
		this.applyValue(value, true, null);
	}

	// Private Methods

	/**	Applies the attributes from style, defaults are used if the array is null.
		@param a The source attributes instance. The attributes instance will be recycled automatically.
	*/
	private final void applyAttributes(final TypedArray a)
	{
		String description = null;
		String unit = null;
		String value = null;

		if (a != null)
		{
			try
			{
				// Indices follow R.styleable.UiValueView: 0 clear visible, 1 decimals, 2
				// description, 3 unit, 4 value type, 5 value.
				description = a.getString(2);
				this.valueType = ValueType.fromName(a.getString(4));
				value = a.getString(5);
				this.decimals = a.getInteger(1, this.decimals);
				unit = a.getString(3);
				this.clearVisible = a.getInteger(0, this.clearVisible);
			}
			finally
			{
				a.recycle();
			}
		}

		if (description == null)
		{
			description = "Description";
		}
		if (unit == null)
		{
			unit = "Unit";
		}
		if (this.valueType == null)
		{
			this.valueType = ValueType.ttString;
		}

		// Applied after reading, so a Decimals attribute has no effect on integer values.
		if (this.valueType == ValueType.ttInteger)
		{
			// force integer mode to 0 decimals
			this.decimals = 0;
		}

		// Looked up only after the attributes are read; every step below needs these views.
		this.descriptionView = (CsTextView)this.findView(R.id.tvSliderDescription);
		this.unitView = (CsTextView)this.findView(R.id.tvSliderUnit);
		this.editText = (CsEditText)this.findView(R.id.edtSliderValue);
		this.clearButton = (CsButton)this.findView(R.id.btnClear);

		if (this.clearButton != null)
		{
			this.clearButton.setTag("clearbtn");
		}
		// Registers this view so typed input arrives in onTextChanged.
		this.editText.setOnCsEditTextListener(this);
		CsToast.setVisible(this.clearButton, this.clearVisible != 0);

		this.descriptionView.setValue(description);
		// Decimals reach the edit text before the initial value is applied.
		this.editText.setDecimals(this.decimals);
		this.unitView.setValue(unit);
		this.editText.setTypedValue(value, this.valueType);
		this.clearButton.setOnClickListener(this);
	}
}
