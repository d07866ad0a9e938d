/*
 * Reads its own styled attributes at construction: a tab order start value and an optional rounded
 * border style, which is applied to the view and painted in onDraw. It also gathers static and
 * instance helpers that resolve measure specs against minimum sizes, sum paddings and forward
 * styled-attribute lookups to CsToast. Layout parameter creation and checking are final here and
 * routed to four abstract hooks, so subclasses supply their LayoutParams type in one place. A
 * lazily built AppContext is exposed through the ContextHolder interface.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.common.base.R;
import app.util2.AppContext;
import app.util2.Logger;
import de.zentedor.tools.ui.support.RoundedBorderStyle;

public abstract class TabOrderViewGroup<LayoutParams extends ViewGroup.LayoutParams> extends ViewGroup implements AppContext.ContextHolder {
    /**
     * Attribute set read by every constructor; the constructors that take an AttributeSet write
     * TabOrderViewGroup.attrs because their parameter shadows this field.
     */
    private static final int[] attrs = R.styleable.CsViewGroup;

    /**
     * Stays -1 unless csTabOrderBegin is present in the styled attributes or setTabOrderBegin is
     * called.
     */
    private int tabOrderBegin = -1;
    private RoundedBorderStyle roundedBorderStyle = null;
    private AppContext threadSafeContext = null;

    protected TabOrderViewGroup(final Context ctx) {
        super(ctx);
        // This resolves to the instance helper below, so the lookup goes through getContext().
        applyAttributes(obtainStyledAttributes(TabOrderViewGroup.attrs));
    }

    protected TabOrderViewGroup(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        applyAttributes(obtainStyledAttributes(attrs, TabOrderViewGroup.attrs));
    }

    protected TabOrderViewGroup(final Context ctx, final AttributeSet attrs, final int defStyle) {
        super(ctx, attrs, defStyle);
        applyAttributes(obtainStyledAttributes(attrs, defStyle, TabOrderViewGroup.attrs));
    }

    protected TabOrderViewGroup(final Context ctx, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        applyAttributes(obtainStyledAttributes(attrs, defStyleAttr, defStyleRes, TabOrderViewGroup.attrs));
    }

    /**
     * AT_MOST 150 with default 200 gives 150, UNSPECIFIED gives 200, and EXACTLY 150 gives 150;
     * any other mode also falls through to the spec size.
     */
    private static final int resolveMeasureSize(final int measureSpec, final int defaultSize) {
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST: {
                return Math.min(defaultSize, MeasureSpec.getSize(measureSpec));
            }
            case MeasureSpec.UNSPECIFIED: {
                return defaultSize;
            }
            case MeasureSpec.EXACTLY: {
                break;
            }
        }
        return MeasureSpec.getSize(measureSpec);
    }

    /**
     * The larger of the two sizes is the wanted size before the spec applies: spec AT_MOST 100,
     * minimum 40 and default 120 give 120, which is capped to 100.
     */
    public static final int resolveSizeWithMin(final int measureSpec, final int suggestedMinSize, final int defaultSize) {
        return resolveMeasureSize(measureSpec, Math.max(suggestedMinSize, defaultSize));
    }

    public static final int getVerticalPadding(final View child) {
        return child.getPaddingTop() + child.getPaddingBottom();
    }

    public static final TypedArray obtainStyledAttributes(final Context ctx, final AttributeSet set, final int defStyleAttr, final int defStyleRes,
                                                          final int[] attrs) {
        return CsToast.obtainStyledAttributes(ctx, set, attrs, defStyleAttr, defStyleRes);
    }

    public static final TypedArray obtainStyledAttributes(final Context ctx, final AttributeSet set, final int defStyleAttr, final int[] attrs) {
        return CsToast.obtainStyledAttributes(ctx, set, attrs, defStyleAttr);
    }

    public static final TypedArray obtainStyledAttributes(final Context ctx, final AttributeSet set, final int[] attrs) {
        return CsToast.obtainStyledAttributes(ctx, set, attrs);
    }

    public static final TypedArray obtainStyledAttributes(final Context ctx, final int[] attrs) {
        return CsToast.obtainStyledAttributes(ctx, attrs);
    }

    /**
     * Walks only the indices present in the TypedArray, so attributes that are not set keep their
     * field defaults.
     */
    private final void applyAttributes(final TypedArray a) {
        if (a != null) {
            try {
                final int indexCount = a.getIndexCount();
                boolean firstBorderConfigRead = true;
                for (int i = 0; i < indexCount; i++) {
                    final int attr = a.getIndex(i);
                    if (attr == R.styleable.CsViewGroup_csTabOrderBegin) {
                        tabOrderBegin = a.getInt(attr, tabOrderBegin);
                    } else if ((attr == R.styleable.CsViewGroup_csViewRoundedCornersRadius) || (attr == R.styleable.CsViewGroup_csViewBorderSize)
                            || (attr == R.styleable.CsViewGroup_csViewBorderColor)) {
                        // The border style reads all three attributes at once.
                        if (firstBorderConfigRead) {
                            firstBorderConfigRead = false;
                            roundedBorderStyle = RoundedBorderStyle.create(a, R.styleable.CsViewGroup_csViewRoundedCornersRadius,
                                    R.styleable.CsViewGroup_csViewBorderSize, R.styleable.CsViewGroup_csViewBorderColor);
                        }
                    } else {
                        // Any other index is logged only when Logger.enabled and is otherwise
                        // ignored.
                        if (Logger.enabled) {
                            Logger.error(this, "Unhandled Index: " + attr);
                        }
                    }
                }
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                a.recycle();
            }
        }
        // Runs whether or not the array was null; roundedBorderStyle is still null when no border
        // attribute was read.
        RoundedBorderStyle.apply(roundedBorderStyle, this);
    }

    public static final int getHorizontalPadding(final View child) {
        return child.getPaddingLeft() + child.getPaddingRight();
    }

    protected static final boolean isVisible(final View child) {
        return (child != null) && (child.getVisibility() != GONE);
    }

    protected final TypedArray obtainStyledAttributes(final AttributeSet set, final int defStyleAttr, final int defStyleRes,
                                                      final int[] attrs) {
        return CsToast.obtainStyledAttributes(getContext(), set, attrs, defStyleAttr, defStyleRes);
    }

    protected final TypedArray obtainStyledAttributes(final AttributeSet set, final int defStyleAttr, final int[] attrs) {
        return CsToast.obtainStyledAttributes(getContext(), set, attrs, defStyleAttr);
    }

    protected final TypedArray obtainStyledAttributes(final AttributeSet set, final int[] attrs) {
        return CsToast.obtainStyledAttributes(getContext(), set, attrs);
    }

    protected final TypedArray obtainStyledAttributes(final int[] attrs) {
        return CsToast.obtainStyledAttributes(getContext(), attrs);
    }

    /**
     * Each dimension takes the larger of the caller's minimum and the view's suggested minimum
     * before the spec is applied.
     */
    protected final void measureDimensions(final int width, final int suggestedMinWidth, final int height, final int suggestedMinHeight) {
        setMeasuredDimension(resolveSizeWithMin(width, suggestedMinWidth, getSuggestedMinimumWidth()),
                resolveSizeWithMin(height, suggestedMinHeight, getSuggestedMinimumHeight()));
    }

    @Override
    protected final boolean checkLayoutParams(final android.view.ViewGroup.LayoutParams p) {
        // When this returns false, ViewGroup replaces the params through
        // generateLayoutParams(ViewGroup.LayoutParams), which goes to convertLayoutParams.
        return (p != null) && (checkParams(p));
    }

    @Override
    protected final LayoutParams generateDefaultLayoutParams() {
        // ViewGroup uses this when a child is added without LayoutParams of its own.
        return createDefaultLayoutParams();
    }

    @Override
    public final LayoutParams generateLayoutParams(final AttributeSet attrs) {
        // Called while inflating children from XML, with each child's own attributes.
        return createLayoutParams(attrs);
    }

    @Override
    protected final LayoutParams generateLayoutParams(final android.view.ViewGroup.LayoutParams p) {
        return convertLayoutParams(p);
    }

    protected final int getTabOrderBegin() {
        return tabOrderBegin;
    }

    public final AppContext getThreadSafeContext() {
        // Created on the first call and reused for the life of this view.
        if (threadSafeContext == null) {
            threadSafeContext = new AppContext(getContext());
        }
        return threadSafeContext;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The border is painted before super.onDraw; Android calls onDraw on a ViewGroup only when
        // it is not flagged will-not-draw, for example when a background is set.
        RoundedBorderStyle.draw(roundedBorderStyle, this, canvas);
        super.onDraw(canvas);
    }

    public final void setTabOrderBegin(final int tabOrderBegin) {
        // Only stores the value; no relayout or focus change is triggered here.
        this.tabOrderBegin = tabOrderBegin;
    }

    protected abstract boolean checkParams(final android.view.ViewGroup.LayoutParams p);

    protected abstract LayoutParams createDefaultLayoutParams();

    protected abstract LayoutParams createLayoutParams(final AttributeSet attrs);

    protected abstract LayoutParams convertLayoutParams(final android.view.ViewGroup.LayoutParams p);
}
