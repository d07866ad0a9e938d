package de.zentedor.reflex.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.util.MathHelper;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.InflatedLayoutView;
import de.zentedor.tools.ui.types.ValueType;

/**	A readonly view that contains two lines, each with a description, a value and a unit. */
public class UiResultlineExtendedView
	extends
		InflatedLayoutView
{
	/** The attributes of this view */
	private static final int[] ATTRS = R.styleable.UiResultlineViewExtended;

	/**
	 * Fields without a 1 belong to the first line of the layout, those ending in 1 to the second
	 * line.
	 */
	private CsTextView descriptionView;
	private CsTextView valueView;
	private CsTextView unitView;
	private CsTextView description1View;
	private CsTextView value1View;
	private CsTextView unit1View;

	/**
	 * Both are 1 when the attribute is missing or the TypedArray is null.
	 */
	private int decimals;
	private int decimals1;
	private ValueType valueType;
	private ValueType valueType1;

	// Constructors

	/**
    	@see #UiResultlineExtendedView(Context, AttributeSet, int)
    */
	public UiResultlineExtendedView(final Context context)
	{
		super(context);
		this.applyAttributes(this.obtainStyledAttributes(ATTRS));
	}

	/**
    	@see #UiResultlineExtendedView(Context, AttributeSet, int)
    */
	public UiResultlineExtendedView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.applyAttributes(this.obtainStyledAttributes(attrs, ATTRS));
	}

	/**
		@param context The current context.
		@param attrs A set of attributes that can be specified in xml.
		@param defStyle The default style of this view.

		Attributes: Decimals (int, def 1, if unspecified), Description (String), Unit (String), ValueType (String, of ValueType).
	*/
	public UiResultlineExtendedView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.applyAttributes(this.obtainStyledAttributes(attrs, defStyle, ATTRS));
	}

	// Public Methods

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_resultline_extended;
	}

	/** Sets a new double value of this view and formats it to decimals specified in the xml.
		@param newValue The new value to be used.
	*/
	public final void setValue(final double newValue)
	{
		this.setValue(MathHelper.format(newValue, this.decimals));
	}

	/** Sets an int value to this view. */
	public final void setValue(final int newValue)
	{
		// Widened to double so ints get the same decimal formatting as doubles; the second line
		// has no int overload.
		this.setValue((double)newValue);
	}

	/** Sets a new string value to this view. */
	public final void setValue(final String newValue)
	{
		this.valueView.setTypedValue(newValue, this.valueType);
	}

	/** Sets a new double value of the second line and formats it to decimals specified in the xml.
		@param newValue The new value to be used.
	*/
	public final void setValue1(final double newValue)
	{
		this.setValue1(MathHelper.format(newValue, this.decimals1));
	}

	/** Sets a new string value to the second line. */
	public final void setValue1(final String newValue)
	{
		// Uses valueType1, so the second line can be typed differently from the first.
		this.value1View.setTypedValue(newValue, this.valueType1);
	}

	// Private Methods

	/** Applies the attributes from style, defaults are used if the array is null.
		@param a The source attributes instance. The attributes instance will be recycled automatically.
	*/
	private final void applyAttributes(final TypedArray a)
	{
		String description1 = null;
		String value1 = null;
		String unit1 = null;
		String description = null;
		String value = null;
		String unit = null;
		// Defaults are set before the null check, so a missing TypedArray still leaves 1 decimal
		// on both lines.
		this.decimals1 = this.decimals = 1;

		if (a != null)
		{
			try
			{
				// Indices are positions in R.styleable.UiResultlineViewExtended: 0/1 decimals, 2/3
				// description, 4/5 unit, 6/7 value type, 8/9 value. They must match that array.
				description = a.getString(2);
				value = a.getString(8);
				this.valueType = ValueType.fromName(a.getString(6));
				unit = a.getString(4);
				this.decimals = a.getInteger(0, this.decimals);

				value1 = a.getString(9);
				this.valueType1 = ValueType.fromName(a.getString(7));
				description1 = a.getString(3);
				unit1 = a.getString(5);
				this.decimals1 = a.getInteger(1, this.decimals1);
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
		// Also reached when the array is null, so both value types are never null after this
		// method.
		if (this.valueType == null)
		{
			this.valueType = ValueType.ttString;
		}

		if (description1 == null)
		{
			description1 = "Description";
		}
		if (unit1 == null)
		{
			unit1 = "Unit";
		}
		if (this.valueType1 == null)
		{
			this.valueType1 = ValueType.ttString;
		}

		// Lookups happen only after all attributes are resolved; every setter of this class
		// depends on these fields.
		this.descriptionView = (CsTextView)this.findView(R.id.tvResultlineDescription);
		this.valueView = (CsTextView)this.findView(R.id.tvResultlineValue);
		this.unitView = (CsTextView)this.findView(R.id.tvResultlineUnit);
		this.description1View = (CsTextView)this.findView(R.id.tvResultlineDescription1);
		this.value1View = (CsTextView)this.findView(R.id.tvResultlineValue1);
		this.unit1View = (CsTextView)this.findView(R.id.tvResultlineUnit1);
		this.descriptionView.setValue(description);
		// Decimals are set on the value view before the initial value is applied, for each line.
		this.valueView.setDecimals(this.decimals);
		this.valueView.setTypedValue(value, this.valueType);
		this.unitView.setValue(unit);
		this.description1View.setValue(description1);
		this.value1View.setDecimals(this.decimals1);
		this.value1View.setTypedValue(value1, this.valueType1);
		this.unit1View.setValue(unit1);
	}
}
