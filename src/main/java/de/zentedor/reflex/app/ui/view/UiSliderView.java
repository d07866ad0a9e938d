package de.zentedor.reflex.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import app.util.MathHelper;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.types.ValueType;

/**	A component that consists of a seekbar on top and value/textfield presentation with caption and unit below the seekbar. */
public final class UiSliderView
	extends
		UiValueView
	implements
		SeekBar.OnSeekBarChangeListener,
		CsEditText.OnCsEditTextListener
{
	/** The attributes of this view */
	private static final int[] ATTRS2 = R.styleable.UiSliderView;

	/**	Computes the value for the given progress of the seekbar. With a middle value above 0.0, the lower half of the
		seekbar maps the range from the minimum to the middle value with a finer step and the upper half maps the range
		from the middle to the maximum value. Otherwise the whole seekbar maps the range from the minimum to the maximum value.
		@param sbar The source seekbar.
		@param newSliderValue The current progress of the seekbar.
		@param step The step the value is rounded to.
		@param minValue The minimum value of this seekbar.
		@param maxValue The maximum value of this seekbar.
		@param midValue The value at the middle of the seekbar, 0.0 for a linear mapping.
		@param middleStep Percentage of the lower half up to which the step is reduced further.
		@return The computed value, 0.0 without seekbar.
	*/

	private static final double computeSliderValue(final SeekBar sbar, final int newSliderValue, double step, final double minValue, final double maxValue, final double midValue, final double middleStep)
	{
		double value = 0.0;

		if (sbar != null)
		{
			if (midValue > 0.0)
			{
				double percent;
				// Example: a seekbar max of 100 gives 50.0 progress units per half.
				final double halfRangeCount = (double)sbar.getMax() / 2.0;
				final double seekProgress = (double)newSliderValue;

				if (seekProgress <= halfRangeCount)
				{
					percent = MathHelper.divideSafe(seekProgress, halfRangeCount);
					// Example: min 0, mid 10, bar max 100, progress 25 gives percent 0.5 and value
					// 5.0.
					value = minValue + percent * (midValue - minValue);

					// finer steps in the lower half
					if (MathHelper.isGreaterNotClose(middleStep, 0.0, 1e-05) && (percent <= middleStep / 100.0) && (step >= 5.0))
					{
						// Only with middleStep above 0, within its share of the lower half and a
						// step of at least 5: step 5 becomes 1, then 0.1 after the next division.
						step /= 5.0;
					}
					// The lower half always rounds to a tenth of the step, e.g. step 1 gives 0.1.
					step /= 10.0;
				}
				else
				{
					percent = MathHelper.divideSafe(seekProgress - halfRangeCount, halfRangeCount);
					value = midValue + percent * (maxValue - midValue);
				}

				// A zero divisor would make the remainder NaN, so 1.0 is used instead.
				final double mstep = (step == 0.0 ? 1.0 : step);
				final double m = (value % mstep);

				// At full progress the value is not rounded down, so the maximum stays reachable.
				if (newSliderValue != sbar.getMax())
				{
					value -= m;
				}
			}
			else
			{
				// linear mapping from the minimum to the maximum value
				final int range = (int)step / 2;
				// The shift is half the step after an int cast, e.g. step 5 gives 2.
				final int shiftedValue = newSliderValue + range;

				value = minValue;

				// Progress 0 and full progress map exactly to the bounds without rounding.
				if (newSliderValue != 0)
				{
					if (newSliderValue == sbar.getMax())
					{
						value = maxValue;
					}
					else
					{
						final double localpercent = MathHelper.divideSafe((double)shiftedValue, (double)sbar.getMax());
						// Example: min 0, max 100, bar max 100, step 1, progress 49: shift 0,
						// value 0.49 * 100.1 = 49.049, rounded down to 49.0.
						value = minValue + localpercent * (maxValue + 0.1 - minValue);

						if (step > 0.0)
						{
							// Rounds down to a multiple of step counted from zero, not from
							// minValue.
							value -= (value % step);
						}
					}
				}
			}
		}

		return value;
	}

	/** The visible seekbar part. */
	private SeekBar seekBar;

	/**	Minimum change of the slider value, used for rounding the value of the seekbar. */
	private double step;

	/** The minimum value of this slider. */
	private double minValue;

	/** The maximum value of this slider. */
	private double maxValue;

	/** Values below this offset are shown as 0.0. */
	private double startOffset;

	/** The value at the middle of the seekbar, 0.0 for a linear slider. */
	private double midValue = 0.0;

	/** Percentage of the lower half, 0.0..100.0, up to which the step is reduced further. */
	private double midStep = 0.0;

	// Constructors

	public UiSliderView(final Context context)
	{
		super(context);
		this.applyAttributes(this.obtainStyledAttributes(ATTRS2));
	}

	public UiSliderView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.applyAttributes(this.obtainStyledAttributes(attrs, ATTRS2));
	}

	public UiSliderView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.applyAttributes(this.obtainStyledAttributes(attrs, defStyle, ATTRS2));
	}

	// Public methods

	@Override
	protected final void applyValue(final double value, final boolean andUpdate, final UiValueListener listener)
	{
		double showValue = value;

		// Example: min 0, offset 10, step 1 moves the seekbar start to 9, which is shown as 0.0.
		if ((showValue < this.startOffset) && (this.startOffset != 0.0))
		{
			showValue = 0.0;
		}

		super.applyValue(showValue, andUpdate, listener);
	}

	@Override
	protected final void onValueUpdated()
	{
		super.onValueUpdated();

		// Read back from the text field, so the seekbar follows typed input as well as set values.
		final double value = this.editText.getDoubleValue();
		final double percent;

		if (this.midValue > 0.0)
		{
			final double halfRangeCount = (double) this.seekBar.getMax() / 2.0;
			// Inverse of computeSliderValue. Example: min 0, mid 10, max 100, bar max 100, value
			// 55 gives 50 + 0.5 * 50 = 75.
			if (value <= this.midValue)
			{
				percent = MathHelper.divideSafe(value - this.minValue, this.midValue - this.minValue) * halfRangeCount;
			}
			else
			{
				percent = halfRangeCount + MathHelper.divideSafe(value - this.midValue, this.maxValue - this.midValue) * halfRangeCount;
			}
		}
		else
		{
			percent = (float) MathHelper.divideSafe(value - this.minValue, this.maxValue - this.minValue) * this.seekBar.getMax();
		}

		// Clamped so values outside min..max cannot move the progress past the ends of the bar.
		final int newSliderValue = MathHelper.clamp(Math.round((float)percent), 0, this.seekBar.getMax());
		this.seekBar.setProgress(newSliderValue);
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int newSliderValue, final boolean fromUser)
	{
		this.handleSeekBar(seekBar, newSliderValue, fromUser, false);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_slider;
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar)
	{
		// Start and stop of a touch count as user changes; only the stop passes andUpdate and so
		// reaches the listener.
		this.handleSeekBar(seekBar, seekBar.getProgress(), true, false);
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar)
	{
		this.handleSeekBar(seekBar, seekBar.getProgress(), true, true);
	}

	// Private methods

	/**	Applies the attributes from style, defaults are used if the TypedArray is null.
		@param a The source attributes instance. The attributes instance will be recycled automatically.
	*/
	private final void applyAttributes(final TypedArray a)
	{
		this.minValue = 0.0;
		this.maxValue = 100.0;
		this.step = 1.0;
		this.startOffset = 0.0;

		if (a != null)
		{
			try
			{
				// Indices follow R.styleable.UiSliderView: 5 max, 6 min, 7 step, 8 start offset, 9
				// mid step, 10 mid value.
				this.minValue = StringUtils.parseDouble(a.getString(6));
				this.maxValue = StringUtils.parseDouble(a.getString(5));

				// Reversed bounds are swapped and equal bounds get a range of 100, so max minus
				// min is non-zero before the start offset is applied.
				if (this.maxValue < this.minValue)
				{
					final double temp = this.minValue;
					this.minValue = this.maxValue;
					this.maxValue = temp;
				}

				if (this.maxValue == this.minValue)
				{
					this.maxValue = this.minValue + 100.0;
				}

				this.step = MathHelper.round(StringUtils.parseDouble(a.getString(7)), 2);
				this.startOffset = StringUtils.parseDouble(a.getString(8));
				if (this.startOffset > 0.0)
				{
					// Must come after the step is read: min 0, offset 10, step 1 gives a minimum
					// of 9.
					this.minValue = this.minValue + this.startOffset - this.step;
				}

				this.midValue = StringUtils.parseDouble(a.getString(10));
				this.midStep = StringUtils.parseDouble(a.getString(9));
			}
			finally
			{
				a.recycle();
			}
		}

		// valueType is already set because the UiValueView constructor ran its own applyAttributes
		// first. Integer mode shows 0 decimals, so a step in the 0..1 range becomes 1.
		if ((this.valueType == ValueType.ttInteger) && MathHelper.isInRange(this.step, 0.0, 1.0))
		{
			this.step = 1.0;
		}

		CsToast.setVisibility(this.findViewById(R.id.incSliderValue), View.VISIBLE);
		this.seekBar = (SeekBar)this.findView(R.id.sbSliderBar);

		if (this.seekBar != null)
		{
			this.seekBar.setOnSeekBarChangeListener(this);
		}

		// In the layout editor a zero value is replaced by the middle of the range, e.g. min 0,
		// max 100 shows 50.
		if (this.isInEditMode() && (this.editText.getDoubleValue() == 0.0))
		{
			final double defaultValue = this.minValue + (this.maxValue - this.minValue) / 2.0;
			this.editText.setTypedValue(MathHelper.format(defaultValue, 0), this.valueType);
		}

		// Moves the seekbar to the initial value taken from xml.
		this.onValueUpdated();
	}

	/**	Applies the value computed from the given seekbar, if the change came from the user.
		@param sbar The source seekbar.
		@param newSliderValue The current seekbar value.
		@param fromUser true if the change came from the user.
		@param andUpdate true to update the view and inform the listener.
	*/
	private final void handleSeekBar(final SeekBar sbar, final int newSliderValue, final boolean fromUser, final boolean andUpdate)
	{
		// setProgress calls from onValueUpdated arrive with fromUser false and are ignored here,
		// so the value is not fed back into itself.
		if ((sbar == this.seekBar) && fromUser)
		{
			final double value = computeSliderValue(sbar, newSliderValue, this.step, this.minValue, this.maxValue, this.midValue, this.midStep);
			// The listener is passed only on touch release; intermediate progress only updates the
			// text.
			this.applyValue(value, andUpdate, andUpdate ? this.valueListener : null);
		}
	}
}
