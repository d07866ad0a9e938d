package de.zentedor.reflex.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.util.MathHelper;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.InflatedLayoutView;
import de.zentedor.tools.ui.types.ValueType;

/**	A readonly view text that contains a description, a value and a unit. */
public final class UiResultlineView
	extends
		InflatedLayoutView
{
	/** The attributes of this view */
	private static final int[] ATTRS = R.styleable.UiResultlineView;

	private CsTextView descriptionView;
	private CsTextView valueView;
	private CsTextView unitView;

	private int decimals;
	private ValueType valueType;

	// Constructors

	/**
    	@see #UiResultlineView(Context, AttributeSet, int)
    */
	public UiResultlineView(final Context context)
	{
		super(context);
		this.applyAttributes(this.obtainStyledAttributes(ATTRS));
	}

	/**
    	@see #UiResultlineView(Context, AttributeSet, int)
    */
	public UiResultlineView(final Context context, final AttributeSet attrs)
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
	public UiResultlineView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.applyAttributes(this.obtainStyledAttributes(attrs, defStyle, ATTRS));
	}

	// Public Methods

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_resultline;
	}

	/** Sets a new double value of this view and formats it to decimals specified in the xml.
		@param newValue The new value to be used.
	*/
	public final void setValue(final double newValue)
	{
		// The double is formatted with this.decimals before it is typed, so callers need not
		// format it themselves.
		this.setValue(MathHelper.format(newValue, this.decimals));
	}

	/** Sets an int value to this view. */
	public final void setValue(final int newValue)
	{
		// Goes through the double overload so ints get the same formatting; with decimals 1, 3 is
		// formatted as a one-decimal value.
		this.setValue((double)newValue);
	}

	/** Sets a new string value to this view. */
	public final void setValue(final String newValue)
	{
		this.valueView.setTypedValue(newValue, this.valueType);
	}

	// Private Methods

	/** Applies the attributes from style, defaults are used if the array is null.
		@param a The source attributes instance. The attributes instance will be recycled automatically.
	*/
	private final void applyAttributes(final TypedArray a)
	{
		String description = null;
		String value = null;
		String unit = null;
		// Set before reading so getInteger falls back to 1, and a null array also ends with 1.
		this.decimals = 1;

		if (a != null)
		{
			try
			{
				// Indices follow R.styleable.UiResultlineView: 0 decimals, 1 description, 2 unit,
				// 3 value type, 4 value.
				description = a.getString(1);
				value = a.getString(4);
				this.valueType = ValueType.fromName(a.getString(3));
				unit = a.getString(2);
				this.decimals = a.getInteger(0, this.decimals);
			}
			finally
			{
				// Recycled in finally so the array is released even if reading fails.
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
		// A missing or unmatched type name falls back to ttString, so setValue never passes a null
		// type.
		if (this.valueType == null)
		{
			this.valueType = ValueType.ttString;
		}

		// Lookups happen only after the attributes are resolved; the setters depend on these
		// fields.
		this.descriptionView = (CsTextView)this.findView(R.id.tvResultlineDescription);
		this.valueView = (CsTextView)this.findView(R.id.tvResultlineValue);
		this.unitView = (CsTextView)this.findView(R.id.tvResultlineUnit);
		this.descriptionView.setValue(description);
		this.valueView.setDecimals(this.decimals);
		this.valueView.setTypedValue(value, this.valueType);
		this.unitView.setValue(unit);
	}
}
