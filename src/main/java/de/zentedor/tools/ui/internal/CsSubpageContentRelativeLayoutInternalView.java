/*
 * A relative layout that keeps every touch from its children until it is told they are loaded. The
 * flag starts false, so setChildsLoadedState(true) must follow once the children are in place.
 */
package de.zentedor.tools.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A section of the subpage frame. While its children are being swapped it takes no touches.
 */
public class CsSubpageContentRelativeLayoutInternalView extends RelativeLayout {

	private boolean childsLoaded = false;

	public CsSubpageContentRelativeLayoutInternalView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setChildsLoadedState(final boolean loaded) {
		childsLoaded = loaded;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// Returning true intercepts the gesture, so no child sees it. Once loaded, the normal
		// RelativeLayout decision applies.
		return !childsLoaded || super.onInterceptTouchEvent(event);
	}
}
