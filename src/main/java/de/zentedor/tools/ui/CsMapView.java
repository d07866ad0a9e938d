/*
 * An image view that shows a map from a drawable resource and keeps a DrawLayers reference;
 * refresh asks for a redraw.
 */
package de.zentedor.tools.ui;

import android.content.Context;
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
		// invalidate must be called on the UI thread; it only schedules a new draw.
		invalidate();
	}
}
