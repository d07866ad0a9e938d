/*
 * Shared by the animations of a group of views: it counts starts and ends across them, reports the
 * group start on the first start, and reports the group end and clears every view's animation once
 * ends reach the number of views.
 */
package de.zentedor.tools.ui;

import android.view.View;
import android.view.animation.Animation;

import de.zentedor.tools.ui.listener.ViewsAnimationCallback;

public final class ViewsAnimationListener implements Animation.AnimationListener {

	private final View[] views;

	private final ViewsAnimationCallback listener;

	private int startCount = 0;
	private int endCount = 0;

	public ViewsAnimationListener(View[] views, ViewsAnimationCallback listener) {
		this.views = views;

		this.listener = listener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		++endCount;

		// With three views the third end reports; a fourth end would report again because of >=. A
		// null array reports on every end.
		if (views == null || endCount >= views.length) {
			if (listener != null)
				listener.onAnimationsEnd(animation, views);

			if (views != null) {
				for (View view : views)
					view.clearAnimation();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// nothing to do on repeat
	}

	@Override
	public void onAnimationStart(Animation animation) {
		++startCount;

		// Later starts are counted but never reported.
		if (startCount == 1) {
			if (listener != null)
				listener.onAnimationsStart(animation, views);
		}
	}
}
