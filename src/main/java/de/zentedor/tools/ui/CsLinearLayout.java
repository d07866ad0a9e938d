/*
 * A LinearLayout that reads a tab-order start, rounded-border attributes and a divider with an
 * optional intrinsic size, and that uses its own layout params so a child can be tied by id to an
 * anchor view. When an anchor is GONE, both measure overrides measure the child at an exact 0×0
 * instead of the normal pass. generateLayoutParams and generateDefaultLayoutParams return
 * CsLinearLayoutParams, and checkLayoutParams accepts only that type, so other params handed to
 * addView are converted into it. Enabled state is pushed down to direct children.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.R;
import app.util2.DimensionSwapDrawable;
import app.util2.Logger;
import de.zentedor.tools.ui.support.RoundedBorderStyle;

public class CsLinearLayout extends LinearLayout {

	/**
	 * Holds the anchor id from layout_csLinkViewVisibilityToView and caches the view found for it.
	 */
	public static final class CsLinearLayoutParams extends LayoutParams {

		private static final int[] layoutStyleAttrs = R.styleable.CsLinearLayout_Layout;

		/**
		 * Zero means no anchor; resolveAnchor then returns null without a lookup.
		 */
		private int anchorId = 0;
		/**
		 * Set once a lookup has run, so a failed lookup (null) is cached too and not retried on
		 * later measures.
		 */
		private boolean anchorResolved = false;

		private View anchorView = null;

		public CsLinearLayoutParams(int width, int height) {
			super(width, height);
		}

		public CsLinearLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			// Without a context no attributes are read and the anchor stays 0.
			if (context != null) {
				TypedArray typedAttrs = TabOrderViewGroup.obtainStyledAttributes(context, attrs, layoutStyleAttrs);

				applyAttributes(typedAttrs);
			}
		}

		public CsLinearLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		/** Also copies the margins. */
		public CsLinearLayoutParams(MarginLayoutParams source) {
			super(source);
		}

		/** Also copies the margins, weight and gravity. */
		public CsLinearLayoutParams(LayoutParams source) {
			super(source);
		}

		/**
		 * The lookup uses owner.findViewById, so the anchor is searched in the owning layout and
		 * its descendants, and the result is kept in anchorView.
		 */
		private final View resolveAnchor(CsLinearLayout owner) {
			if (anchorId == 0)
				return null;

			if (!anchorResolved) {
				anchorResolved = true;

				anchorView = owner.findViewById(anchorId);
			}

			return anchorView;
		}

		private final void applyAttributes(TypedArray typedArray) {
			if (typedArray != null) {
				try {
					if (typedArray.hasValue(R.styleable.CsLinearLayout_Layout_layout_csLinkViewVisibilityToView))
						anchorId = typedArray.getResourceId(R.styleable.CsLinearLayout_Layout_layout_csLinkViewVisibilityToView, anchorId);

				} finally {
					typedArray.recycle();
				}
			}

			// Clearing the cache after reading makes the next measure look up the id that was just
			// read.
			anchorResolved = false;
			anchorView = null;
		}
	}

	private static final int[] styleAttrs = R.styleable.CsLinearLayout;

	/**
	 * -1 until csTabOrderBegin is set; exposed through getTabOrderBegin.
	 */
	private int tabOrderBegin = -1;

	private RoundedBorderStyle cornerHelper = null;

	public CsLinearLayout(Context context) {
		super(context);

		TypedArray typedAtrrs = TabOrderViewGroup.obtainStyledAttributes(getContext(), styleAttrs);

		applyAttributes(typedAtrrs);
	}

	public CsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedAtrrs = TabOrderViewGroup.obtainStyledAttributes(getContext(), attrs, styleAttrs);

		applyAttributes(typedAtrrs);
	}

	private final void applyAttributes(TypedArray typedArray) {
		if (typedArray != null) {
			// -1 means no size was given; only a positive size installs a divider.
			int dividerIntrinsicSize = -1;
			Drawable divider = null;

			try {
				boolean borderAttrsChecked = false;

				int indexCount = typedArray.getIndexCount();
				for (int i = 0; i < indexCount; i++) {
					int index = typedArray.getIndex(i);

					if (index == R.styleable.CsLinearLayout_csTabOrderBegin)
						tabOrderBegin = typedArray.getInt(index, tabOrderBegin);

					else if (index == R.styleable.CsLinearLayout_csViewRoundedCornersRadius || index == R.styleable.CsLinearLayout_csViewBorderSize || index == R.styleable.CsLinearLayout_csViewBorderColor) {
						if (!borderAttrsChecked) {
							borderAttrsChecked = true;

							cornerHelper = RoundedBorderStyle.create(typedArray, R.styleable.CsLinearLayout_csViewRoundedCornersRadius, R.styleable.CsLinearLayout_csViewBorderSize, R.styleable.CsLinearLayout_csViewBorderColor);
						}

					} else if (index == R.styleable.CsLinearLayout_csDivider)
						divider = CsToast.readDrawable(this, typedArray, index);

					else if (index == R.styleable.CsLinearLayout_csDividerIntrinsicSize)
						dividerIntrinsicSize = typedArray.getDimensionPixelSize(index, dividerIntrinsicSize);

					else if (Logger.enabled)
						Logger.error(this, "Unhandled Index: " + index);
				}

			} finally {
				typedArray.recycle();
			}

			// A csDivider without a positive csDividerIntrinsicSize is read but not set. Example:
			// size 8px and no csDivider gives a transparent ColorDrawable whose intrinsic size is
			// not positive, so it is wrapped in a DimensionSwapDrawable with 8 and an orientation
			// flag.
			if (dividerIntrinsicSize > 0) {
				if (divider == null)
					divider = new ColorDrawable(CsToast.getColor(getContext(), android.R.color.transparent));

				// Give a divider without an intrinsic size
				// in the layout direction the configured size.

				if (getOrientation() == LinearLayout.HORIZONTAL) {
					if (divider.getIntrinsicWidth() <= 0)
						divider = new DimensionSwapDrawable(divider, dividerIntrinsicSize, true);

				} else {
					if (divider.getIntrinsicHeight() <= 0)
						divider = new DimensionSwapDrawable(divider, dividerIntrinsicSize, false);
				}

				super.setDividerDrawable(divider);
			}
		}

		RoundedBorderStyle.apply(cornerHelper, this);
	}

	@Override
	protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return (p instanceof CsLinearLayoutParams);
	}

	@Override
	protected final CsLinearLayoutParams generateDefaultLayoutParams() {
		// Horizontal children wrap in both directions and vertical children fill the width; any
		// other orientation value yields null.
		int orientation = getOrientation();

		if (orientation == HORIZONTAL)
			return new CsLinearLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (orientation == VERTICAL)
			return new CsLinearLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		return null;
	}

	@Override
	public final CsLinearLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CsLinearLayoutParams(getContext(), attrs);
	}

	@Override
	protected final CsLinearLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Order matters: LinearLayout.LayoutParams extends MarginLayoutParams, so it is tested
		// first to keep weight and gravity, then margins, then plain width and height. No branch
		// carries over an anchor id from the source.
		if (p instanceof LayoutParams)
			return new CsLinearLayoutParams((LayoutParams) p);
		if (p instanceof MarginLayoutParams)
			return new CsLinearLayoutParams((MarginLayoutParams) p);
		return new CsLinearLayoutParams(p);
	}

	protected final int getTabOrderBegin() {
		return tabOrderBegin;
	}

	@Override
	protected final void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// A null child skips the anchor check and goes straight to the normal measure.
		if (child == null)
			;

		else {
			ViewGroup.LayoutParams lp = child.getLayoutParams();

			if (lp instanceof CsLinearLayoutParams) {
				View anchorView = ((CsLinearLayoutParams) lp).resolveAnchor(this);
				// An anchor equal to the child itself is ignored, so a view cannot collapse
				// itself; only GONE triggers this, not INVISIBLE.
				if (anchorView != null && anchorView != child && anchorView.getVisibility() == View.GONE) {
					// Anchored to an invisible view.
					// Force invisibility by using a zero size.
					int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
					int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);

					child.measure(widthMeasureSpec, heightMeasureSpec);
					// Returning here skips the normal measure entirely, so the child's own layout
					// size is ignored while its anchor is GONE.
					return;
				}
			}
		}

		super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	protected final void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		if (child == null)
			;

		else {
			ViewGroup.LayoutParams lp = child.getLayoutParams();

			if (lp instanceof CsLinearLayoutParams) {
				View anchorView = ((CsLinearLayoutParams) lp).resolveAnchor(this);
				// Same anchor rule as measureChild, applied on the path that accounts for margins
				// and already used space.
				if (anchorView != null && anchorView != child && anchorView.getVisibility() == View.GONE) {
					// Anchored to an invisible view.
					// Force invisibility by using a zero size.
					int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
					int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);

					child.measure(widthMeasureSpec, heightMeasureSpec);
					return;
				}
			}
		}

		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RoundedBorderStyle.draw(cornerHelper, this, canvas);

		super.onDraw(canvas);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// also apply the enabled state to all direct children
		super.setEnabled(enabled);

		// Only direct children are changed; deeper views follow only if a child passes the state
		// on itself.
		for (int i = 0, N = getChildCount(); i < N; i++) {
			View child = getChildAt(i);

			if (child != null)
				child.setEnabled(enabled);
		}
	}

	public final void setTabOrderBegin(int tabOrderBegin) {
		this.tabOrderBegin = tabOrderBegin;
	}
}
