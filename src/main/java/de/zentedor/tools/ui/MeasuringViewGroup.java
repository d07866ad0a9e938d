/*
 * Runs a fixed measure and layout loop over the visible children and hands each step to subclass
 * hooks. Measuring goes through beginMeasure, then an optional measureChild and accumulateChild
 * for each child, then padding, minimum size, computeSize, resolveSize against the specs and
 * finishMeasure. Layout goes through beginLayout, then layoutChild for each visible child (which
 * fills in its size and top-left point) followed by child.layout, then endLayout. The four Rect
 * and Point fields are scratch objects shared by both passes, so values handed to a hook hold only
 * during that call.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class MeasuringViewGroup<LayoutParams extends ViewGroup.LayoutParams> extends TabOrderViewGroup<LayoutParams> {
    /**
     * Padding-inset bounds in this view's own coordinates, refilled at the start of every layout
     * pass.
     */
    private final Rect contentRect = new Rect();
    /**
     * During layout it carries a child's measured size, which layoutChild may change before
     * child.layout uses it; during measure it holds this view's resolved size.
     */
    private final Point measuredSize = new Point();
    private final Point childSize = new Point();
    /**
     * Running content size that accumulateChild grows during measure; it is reset to (0,0) at the
     * start of each pass.
     */
    private final Point totalSize = new Point();

    protected MeasuringViewGroup(final Context ctx) {
        super(ctx);
    }

    protected MeasuringViewGroup(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
    }

    protected MeasuringViewGroup(final Context ctx, final AttributeSet attrs, final int defStyle) {
        super(ctx, attrs, defStyle);
    }

    protected MeasuringViewGroup(final Context ctx, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false skips measureChild, so the child's previous measured size is accumulated as
     * is; the child is still counted and laid out.
     */
    protected boolean shouldMeasureChild(final View child, final int widthMeasureSpec, final int heightMeasureSpec) {
        return true;
    }

    /**
     * When this returns false, the size chosen by super.onMeasure stays in place unless the
     * subclass sets its own in finishMeasure.
     */
    protected boolean isSizeManaged() {
        return true;
    }

    /**
     * Return true when accumulateChild already counts padding; padding is then neither added to
     * the total nor taken off the sizes passed to finishMeasure.
     */
    protected boolean includesPadding() {
        return false;
    }

    @Override
    protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final Rect contentRect = this.contentRect;
        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        // Right and bottom are the measured size minus padding, e.g. width 200 with padding 10 and
        // 10 gives left 10 and right 190.
        contentRect.right = getMeasuredWidth() - getPaddingRight();
        contentRect.bottom = getMeasuredHeight() - getPaddingBottom();
        final int childCount = getChildCount();
        beginLayout(changed, contentRect);
        int i, layoutPos = 0;
        for (i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (isVisible(child)) {
                measuredSize.x = child.getMeasuredWidth();
                measuredSize.y = child.getMeasuredHeight();
                // The point starts at (0,0) and child.layout uses it unchanged, so layoutChild
                // must write coordinates in this group's space, including any contentRect offset.
                childSize.set(0, 0);
                // layoutPos counts visible children only, so with child 1 GONE the child at index
                // 2 gets position 1.
                layoutChild(changed, contentRect, child, measuredSize, childSize, layoutPos++);
                final int cl = childSize.x, ct = childSize.y;
                child.layout(cl, ct, cl + measuredSize.x, ct + measuredSize.y);
            }
        }
        endLayout(changed, contentRect);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super.onMeasure sets a default measured size first; that size remains when isSizeManaged
        // returns false.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureLayout(widthMeasureSpec, heightMeasureSpec);
    }

    private final void measureLayout(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Point totalSize = this.totalSize;
        totalSize.set(0, 0);
        beginMeasure(totalSize);
        final int childCount = getChildCount();
        int i, accumulatePos = 0;
        for (i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (isVisible(child)) {
                if (shouldMeasureChild(child, widthMeasureSpec, heightMeasureSpec)) {
                    // ViewGroup.measureChild builds the child specs from these parent specs minus
                    // this group's padding and the child's LayoutParams.
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
                final Point childSize = this.childSize;
                // Sizes are read after the optional measure, so a skipped child contributes the
                // size it was last measured with.
                childSize.set(child.getMeasuredWidth(), child.getMeasuredHeight());
                accumulateChild(totalSize, child, childSize, accumulatePos++);
            }
        }
        final boolean includesPadding = includesPadding();
        if (!includesPadding) {
            totalSize.x += getPaddingLeft() + getPaddingRight();
            totalSize.y += getPaddingTop() + getPaddingBottom();
        }
        // The minimum is applied after padding: content 50 plus padding 20 against a minimum of
        // 100 gives 100.
        totalSize.x = Math.max(totalSize.x, getSuggestedMinimumWidth());
        totalSize.y = Math.max(totalSize.y, getSuggestedMinimumHeight());
        computeSize(totalSize);
        final Point measuredSize = this.measuredSize;
        // resolveSize keeps the total for UNSPECIFIED, caps it for AT_MOST (300 against AT_MOST
        // 200 gives 200) and takes the spec size for EXACTLY.
        measuredSize.x = resolveSize(totalSize.x, widthMeasureSpec);
        measuredSize.y = resolveSize(totalSize.y, heightMeasureSpec);
        // Without padding included, subclasses get the size of the area inside the padding.
        if (!includesPadding) {
            // Example: a measured width of 200 with padding 8 and 8 hands finishMeasure a width of
            // 184.
            finishMeasure(totalSize, measuredSize.x - getPaddingLeft() - getPaddingRight(), measuredSize.y - getPaddingTop() - getPaddingBottom(),
                    widthMeasureSpec, heightMeasureSpec);
        } else {
            finishMeasure(totalSize, measuredSize.x, measuredSize.y, widthMeasureSpec, heightMeasureSpec);
        }
        if (isSizeManaged()) {
            setMeasuredDimension(measuredSize.x, measuredSize.y);
        }
    }

    protected abstract void accumulateChild(final Point totalSize, final View child, final Point childSize, final int pos);

    protected abstract void beginLayout(final boolean changed, final Rect contentRect);

    protected abstract void beginMeasure(final Point totalSize);

    protected abstract void computeSize(final Point totalSize);

    protected abstract void endLayout(final boolean changed, final Rect contentRect);

    protected abstract void finishMeasure(final Point totalSize, final int measuredWidth, final int measuredHeight, final int widthMeasureSpec,
            final int heightMeasureSpec);

    /**
     * In onLayout the fourth argument is the child's measured size, which may be changed, and the
     * fifth is the top-left point to fill in.
     */
    protected abstract void layoutChild(final boolean changed, final Rect availableRect, final View child, final Point childSize, final Point childPos,
            final int pos);
}
