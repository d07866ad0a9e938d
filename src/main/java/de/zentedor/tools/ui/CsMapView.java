package de.zentedor.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.draw.DrawLayers;

/**
 * A map image with the region layers drawn over it.
 */
public class CsMapView extends ImageView {

	private DrawLayers layers = null;

	public CsMapView(final Context context) {
		super(context);
	}

	public CsMapView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setLayers(final DrawLayers layers) {
		this.layers = layers;
	}

	public final void setMapImage(final int resId) {
		setImageResource(resId);
	}

	public final void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (layers != null) {
			// The paths are in image coordinates, so the layers take the image's own placement.
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			canvas.concat(getImageMatrix());
			for (int i = 0; i < layers.getPoints().size(); i++) {
				layers.drawLayer(canvas, layers.getPoints(), i);
			}
			canvas.restore();
		}
	}
}
