/*
 * One callback serves a whole group of views: both methods take the animation and any number of
 * views as varargs.
 */
package de.zentedor.tools.ui.listener;

import android.view.View;
import android.view.animation.Animation;

/**
 * Told when the animations of a group of views start and when they have all ended.
 */
public interface ViewsAnimationCallback {
	void onAnimationsStart(Animation animation, View... views);

	void onAnimationsEnd(Animation animation, View... views);
}
