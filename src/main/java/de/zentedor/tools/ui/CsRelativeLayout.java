/*
 * A RelativeLayout that reads three kinds of custom attributes at construction: a tab order start
 * value, an optional rounded border built from radius, size and colour attributes, and the enabled
 * flag. Each constructor forwards its arguments to TabOrderViewGroup.obtainStyledAttributes and
 * passes the resulting array to applyAttributes. That method recycles the array and then applies
 * the border. onDraw paints the border before the layout's own drawing, and setEnabled pushes the
 * enabled state down to direct children.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.R;
import app.util2.Logger;
import de.zentedor.tools.ui.support.RoundedBorderStyle;

public class CsRelativeLayout extends RelativeLayout {

	private static final int[] styleableAttributes = R.styleable.CsRelativeLayout;
	/**
	 * Stays -1 unless the XML or setTabOrderBegin supplies a value; subclasses read it through
	 * getTabOrderBegin.
	 */
	private int tabOrderBegin = -1;
	/**
	 * Stays null unless at least one of the three border attributes is present.
	 */
	private RoundedBorderStyle roundedBorderStyle = null;

	public CsRelativeLayout(Context context) {
		super(context);
		applyAttributes (TabOrderViewGroup.obtainStyledAttributes(getContext(), styleableAttributes));
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see View#View(Context,
	 *      AttributeSet)
	 */
	public CsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes (TabOrderViewGroup.obtainStyledAttributes(getContext(), attrs, styleableAttributes));
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see View#View(Context,
	 *      AttributeSet,
	 *      int)
	 */
	public CsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes (TabOrderViewGroup.obtainStyledAttributes(getContext(), attrs, defStyle, styleableAttributes));
	}

	public CsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		applyAttributes (TabOrderViewGroup.obtainStyledAttributes(getContext(), attrs, defStyleAttr, defStyleRes, styleableAttributes));
	}

	private final void applyAttributes(TypedArray attrs) {
		// A null array skips parsing, but the border style, then still null, is applied below
		// anyway.
		if (attrs != null) {
			try {
				final int limit = attrs.getIndexCount();
				// Any of the three border attributes triggers a single create call that reads all
				// three; once prevents a rebuild when several appear. For example, radius and
				// colour both set still give one create, not two.
				boolean once = true;
				for (int i = 0; i < limit; i++) {
					final int index = attrs.getIndex(i);
					if (index == R.styleable.CsRelativeLayout_csTabOrderBegin) {
						// The current value acts as the fallback, so -1 survives if no int can be
						// read.
						tabOrderBegin = attrs.getInt(index, tabOrderBegin);
						continue;
					}
					if (index == R.styleable.CsRelativeLayout_csViewRoundedCornersRadius
							|| index == R.styleable.CsRelativeLayout_csViewBorderSize
							|| index == R.styleable.CsRelativeLayout_csViewBorderColor
					) {
						if (once) {
							roundedBorderStyle = RoundedBorderStyle.create(
									attrs,
									R.styleable.CsRelativeLayout_csViewRoundedCornersRadius,
									R.styleable.CsRelativeLayout_csViewBorderSize,
									R.styleable.CsRelativeLayout_csViewBorderColor
							);
							once = false;
						}

						continue;
					}

					if (index == R.styleable.CsRelativeLayout_android_enabled) {
						// Calls super.setEnabled rather than the override, so the override's loop
						// over children is skipped during construction.
						super.setEnabled (attrs.getBoolean(index, true));
						continue;
					}

					if (Logger.enabled)
						Logger.error (this, "Unhandled Index: " + index);
				}
			} finally {
				// Recycled in finally, so the array is returned even when reading an attribute
				// throws.
				attrs.recycle ();
			}
		}

		// RoundedBorderStyle.apply receives null when no border attribute was seen.
		RoundedBorderStyle.apply(roundedBorderStyle, this);
	}

	/**
	 *
	 * @return the TabOrderBegin from the layout XML
	 */
	final protected int getTabOrderBegin() {
		return tabOrderBegin;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The border goes down first, so the layout's own drawing lands on top of it.
		RoundedBorderStyle.draw(roundedBorderStyle, this, canvas);
		super.onDraw(canvas);
	}

	@Override
	public void setEnabled (boolean enabled) {
		super.setEnabled(enabled);
		// Only direct children are set here; deeper views change only if a child's own setEnabled
		// forwards the state.
		final int limit = getChildCount ();
		for (int i = 0; i < limit; i++) {
			final View view = getChildAt (i);
			if (view == null) {
				continue;
			}
			view.setEnabled(enabled);
		}
	}

	/**
		 * Overrides the TabOrderBegin from the layout XML
		 */
	public final void setTabOrderBegin(int tabOrderBegin) {
		// Only stored; it takes effect wherever getTabOrderBegin is next read.
		this.tabOrderBegin = tabOrderBegin;
	}
}
