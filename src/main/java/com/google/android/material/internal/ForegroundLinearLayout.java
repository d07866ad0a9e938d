/*
 * Draws one Drawable over the children of a LinearLayout. The constructor reads the drawable, its
 * gravity and a padding flag from styled attributes. draw() paints the drawable after
 * super.draw(), so it sits above the children. Layout and size changes only set
 * foregroundBoundsChanged; the next draw() recomputes the bounds with Gravity.apply and clears the
 * flag. The state, hotspot and jump overrides pass view state on to the drawable, and
 * setForeground moves the drawable callback to this view.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import de.zentedor.reflex.app.R;

public class ForegroundLinearLayout extends LinearLayout {
    private Drawable foreground;
    private final Rect selfBounds;
    private final Rect overlayBounds;
    private int foregroundGravity;
    protected boolean foregroundInsidePadding;
    /**
     * Set by onLayout (when changed) and by onSizeChanged, then read and reset by draw(). Bounds
     * are only recomputed while it is true.
     */
    boolean foregroundBoundsChanged;

    public ForegroundLinearLayout(Context context) {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.selfBounds = new Rect();
        this.overlayBounds = new Rect();
        this.foregroundGravity = Gravity.FILL;
        this.foregroundInsidePadding = true;
        this.foregroundBoundsChanged = false;
        // Attributes are read after the defaults above, so each value falls back to its default
        // when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);
        this.foregroundGravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.foregroundGravity);
        Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            // Goes through setForeground so the callback, drawable state and will-not-draw flag
            // are set up, not just the field.
            this.setForeground(d);
        }

        this.foregroundInsidePadding = a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        a.recycle();
    }

    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable foreground = this.foreground;
        if (foreground != null) {
            // Passes the touch position on so hotspot-aware drawables follow it; setHotspot exists
            // from API 21, matching the annotation.
            this.foreground.setHotspot(x, y);
        }

    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable foreground = this.foreground;
        if (foreground != null && foreground.isStateful()) {
            // Only stateful drawables receive the current view state, such as pressed or focused.
            this.foreground.setState(this.getDrawableState());
        }

    }

    public Drawable getForeground() {
        return this.foreground;
    }

    public int getForegroundGravity() {
        return this.foregroundGravity;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable foreground = this.foreground;
        if (foreground != null) {
            this.foreground.jumpToCurrentState();
        }

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The OR keeps a change still pending from an earlier pass; a layout with changed=false
        // must not clear it.
        this.foregroundBoundsChanged |= changed;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.foregroundBoundsChanged = true;
    }

    public void draw(Canvas canvas) {
        // Children draw first, so the foreground paints over them.
        super.draw(canvas);
        Drawable foreground = this.foreground;
        if (foreground != null) {
            if (this.foregroundBoundsChanged) {
                this.foregroundBoundsChanged = false;
                Rect selfBounds = this.selfBounds;
                Rect overlayBounds = this.overlayBounds;
                // Size comes from the frame. For example, left 10 and right 110 give w = 100. With
                // foregroundInsidePadding the bounds span 0..100; otherwise left and right padding
                // of 8 give 8..92.
                int w = this.getRight() - this.getLeft();
                int h = this.getBottom() - this.getTop();
                if (this.foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);

                } else {
                    selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(), h - this.getPaddingBottom());
                }

                // Fits the intrinsic size into selfBounds; with the default FILL the result covers
                // selfBounds entirely.
                Gravity.apply(this.foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }

    }

    public void setForeground(Drawable drawable) {
        if (this.foreground != drawable) {
            if (this.foreground != null) {
                // The old drawable loses its callback and scheduled work, so it no longer
                // invalidates or animates this view.
                this.foreground.setCallback(null);
                this.unscheduleDrawable(this.foreground);
            }

            this.foreground = drawable;
            if (drawable != null) {
                // Drawing is enabled only while a foreground exists; passing null turns it off
                // again.
                this.setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(this.getDrawableState());
                }

                if (this.foregroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                this.setWillNotDraw(true);
            }

            this.requestLayout();
            this.invalidate();
        }

    }

    public void setForegroundGravity(int foregroundGravity) {
        if (this.foregroundGravity != foregroundGravity) {
            // If the requested gravity has no bits under either mask, fixed default bits are ORed
            // in before the value is stored.
            if ((8388615 & foregroundGravity) == 0) {
                foregroundGravity |= 8388611;
            }

            if ((foregroundGravity & 112) == 0) {
                foregroundGravity |= 48;
            }

            this.foregroundGravity = foregroundGravity;
            if (this.foregroundGravity == Gravity.FILL && this.foreground != null) {
                Rect padding = new Rect();
                this.foreground.getPadding(padding);
            }

            // Only a layout is requested. foregroundBoundsChanged is not set here, so new bounds
            // wait for a layout with changed=true or a size change.
            this.requestLayout();
        }

    }

    protected boolean verifyDrawable(Drawable who) {
        // Accepts invalidate and schedule calls from the foreground, which reach this view through
        // the callback set in setForeground.
        return super.verifyDrawable(who) || who == this.foreground;
    }
}
