package app.util2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/** Pass-through decorator of a given drawable which reports a fixed size as intrinsic height, or as intrinsic
 * width when the dimensions are swapped; the other dimension and all drawing is delegated.
 */
public final class DimensionSwapDrawable extends Drawable {

	private final boolean swapDimensions;
	private final int size;
	private final Drawable delegate;

	public DimensionSwapDrawable(final Drawable delegate, final int size, final boolean swapDimensions) {
		this.delegate = delegate;
		this.size = size;
		this.swapDimensions = swapDimensions;
	}

	@Override
	public final void draw(final Canvas canvas) {
		delegate.draw(canvas);
	}

	@Override
	public final int getIntrinsicHeight() {
		// Without swapping, the height is the fixed size and the width comes from the delegate.
		// With swapping it is the other way round.
		return swapDimensions ? delegate.getIntrinsicHeight() : size;
	}

	@Override
	public final int getIntrinsicWidth() {
		return swapDimensions ? size : delegate.getIntrinsicWidth();
	}

	@Override
	public final int getOpacity() {
		return delegate.getOpacity();
	}

	@Override
	public final void setAlpha(final int alpha) {
		delegate.setAlpha(alpha);
	}

	@Override
	public final void setBounds(final int left, final int top, final int right, final int bottom) {
		// The wrapper's own bounds and the delegate's are kept equal, so getBounds() here matches
		// the area the delegate draws into.
		super.setBounds(left, top, right, bottom);
		delegate.setBounds(left, top, right, bottom);
	}

	@Override
	public final void setColorFilter(final ColorFilter cf) {
		delegate.setColorFilter(cf);
	}
}
