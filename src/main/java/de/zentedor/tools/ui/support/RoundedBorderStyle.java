/*
 * Reads rounded-corner and border values from styled attributes and installs itself as the view's
 * outline provider through apply. The view's onDraw must call draw for the border to appear. The
 * static helpers let a view hold an optional style without null checks.
 */
package de.zentedor.tools.ui.support;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded corners and an optional border of a view. The corners clip the view; the border is
 * stroked inside its bounds. The static members accept a null style and then do nothing.
 */
public final class RoundedBorderStyle extends ViewOutlineProvider {

	/**
	 * Both values are in pixels; zero means no rounding or no border.
	 */
	private int radius = 0;
	private int borderSize = 0;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF borderRect = new RectF();

	public RoundedBorderStyle() {
		// With the stroke style, drawRoundRect paints only the outline instead of filling the
		// rectangle.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Reads the radius and border size as dimensions and the border colour, all optional.
	 */
	public static RoundedBorderStyle create(final TypedArray a, final int radiusIndex, final int borderSizeIndex, final int borderColorIndex) {
		final RoundedBorderStyle style = new RoundedBorderStyle();
		style.radius = a.getDimensionPixelSize(radiusIndex, 0);
		style.borderSize = a.getDimensionPixelSize(borderSizeIndex, 0);
		// Missing attributes give radius 0, no border and opaque black. The stroke width always
		// equals the border size.
		style.borderPaint.setColor(a.getColor(borderColorIndex, 0xFF000000));
		style.borderPaint.setStrokeWidth(style.borderSize);
		return style;
	}

	public static void apply(final RoundedBorderStyle style, final View view) {
		if (style != null) {
			view.setOutlineProvider(style);
			// Clipping is turned on only for a positive radius, so a style that has only a border
			// leaves the view unclipped.
			view.setClipToOutline(style.radius > 0);
			view.invalidateOutline();
			// View groups draw nothing of their own unless told to, and the border is drawn in onDraw.
			if (style.borderSize > 0) {
				view.setWillNotDraw(false);
			}
		}
	}

	public static void draw(final RoundedBorderStyle style, final View view, final Canvas canvas) {
		if ((style != null) && (style.borderSize > 0)) {
			// A stroke is centred on its path, so an inset of half the width keeps it inside the
			// view. For example, a 4 px border is drawn on the rectangle 2 px in and covers pixels
			// 0 to 4.
			final float inset = style.borderSize / 2.0F;
			style.borderRect.set(inset, inset, view.getWidth() - inset, view.getHeight() - inset);
			canvas.drawRoundRect(style.borderRect, style.radius, style.radius, style.borderPaint);
		}
	}

	/**
	 * Without force, a radius that is already set stays.
	 */
	public final void setCornersRadius(final View view, final int radius, final boolean force) {
		// After a change, apply runs again so the new radius reaches the outline and the clipping
		// state.
		if (force || (this.radius == 0)) {
			this.radius = radius;
			apply(this, view);
		}
	}

	@Override
	public void getOutline(final View view, final Outline outline) {
		outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
	}
}
