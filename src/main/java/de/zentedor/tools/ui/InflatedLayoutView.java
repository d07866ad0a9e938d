/*
 * A view group whose content is one layout, inflated from getLayoutId and added as its child while
 * the view is constructed. It measures itself as the largest child width and height, places every
 * child at the top-left corner of its bounds, and leaves the other measuring and layout hooks
 * empty. Lookups go through the inflated root, and setLayoutParams copies this view's wrap or fill
 * choice onto that root.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class InflatedLayoutView extends MeasuringViewGroup<ViewGroup.LayoutParams> {
    private ViewGroup layoutRoot;

    protected InflatedLayoutView(Context context)
    {
        super(context);
        this.layoutRoot = null;
        // Runs from the constructor, so a subclass's getLayoutId and inflateLayout execute before
        // that subclass's own fields are initialised and must not rely on them.
        initRoot();
    }

    protected InflatedLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.layoutRoot = null;
        initRoot();
    }

    protected InflatedLayoutView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.layoutRoot = null;
        initRoot();
    }

    protected InflatedLayoutView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.layoutRoot = null;
        initRoot();
    }

    private void initRoot()
    {
        layoutRoot = inflateLayout();
    }

    @SuppressWarnings("unchecked")
    protected final <E extends View> E findChildView(int viewId)
    {
        // Returns null when getLayoutId returned 0 and nothing was inflated.
        return (this.layoutRoot == null) ? null : (E) this.layoutRoot.findViewById(viewId);
    }
    
    protected abstract int getLayoutId();

    @Override
    protected final ViewGroup.LayoutParams createDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    protected final ViewGroup.LayoutParams createLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected final ViewGroup.LayoutParams convertLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new ViewGroup.LayoutParams(layoutParams);
    }

    @Override
    protected final void beginMeasure(Point measuredSize) {}

    @Override
    protected final void finishMeasure(Point measuredSize, int widthMeasureSpec, int heightMeasureSpec, int mode, int size) {}

    @Override
    protected final void accumulateChild(Point measuredSize, View child, Point childMeasuredSize, int index) {
        // Example: children of 100x40 and 80x60 give a measured size of 100x60.
        if (childMeasuredSize.x > measuredSize.x) {
            measuredSize.x = childMeasuredSize.x;
        }
        if (childMeasuredSize.y > measuredSize.y) {
            measuredSize.y = childMeasuredSize.y;
        }
    }

    @Override
    protected final void beginLayout(boolean changed, Rect bounds) {}

    @Override
    protected final void layoutChild(boolean changed, Rect bounds, View child, Point childSize, Point location, int index) {
        // Every child sits at the top-left corner, so children overlap rather than stack.
        location.x = bounds.left;
        location.y = bounds.top;
    }

    public final <E extends View> E findView(int viewId)
    { return findChildView(viewId); }

    @Override
    protected final void computeSize(Point size) {}

    @Override
    protected final void endLayout(boolean changed, Rect bounds) {}

    @Override
    protected final boolean checkParams(ViewGroup.LayoutParams layoutParams) { return true; }

    protected ViewGroup inflateLayout()
    {
        ViewGroup root = null;
        int layoutId = getLayoutId();
        // A layout id of 0 means no content: nothing is inflated or added, and the root stays
        // null.
        if (layoutId != 0) {
            root = (ViewGroup) View.inflate(getContext(), layoutId, null);
            addView(root);
        }
        return root;
    }

    @SuppressWarnings("unchecked")
    protected final <E extends ViewGroup> E getViewGroup()
    { return (E) this.layoutRoot; }

    @Override
    public final void setLayoutParams(ViewGroup.LayoutParams params)
    {
        ViewGroup root = this.layoutRoot;
        if (root != null) {
            // the inflated root either wraps its content or fills this view
            ViewGroup.LayoutParams rootLayoutParams = root.getLayoutParams();
            if (params != null) {
                if (rootLayoutParams == null) {
                    // A root without params gets a copy of the new params, which are then
                    // adjusted.
                    rootLayoutParams = convertLayoutParams(params);
                }
                // Any size other than WRAP_CONTENT, including an exact pixel width such as 300,
                // becomes MATCH_PARENT, so the root fills whatever size this view is given.
                rootLayoutParams.width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                rootLayoutParams.height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (rootLayoutParams == null) {
                // Null params with no existing root params give the root WRAP_CONTENT in both
                // directions.
                rootLayoutParams = createDefaultLayoutParams();
            }
            this.layoutRoot.setLayoutParams(rootLayoutParams);
        }
        // Applied to this view last, after the root has been updated.
        super.setLayoutParams(params);
    }
}
