/*
 * Static helpers for view and activity animations: they build linear rotations that pivot on a
 * view's center and swap in the app's animation resources as activity window transitions. Every
 * public entry point does nothing when given a null view or activity.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import app.R;

public final class ActivityAnimations {
	
	/**
	 * The pivot is 0.5 of the view's own width and height, so the view spins around its center.
	 * When continueOnAnimationFinished is true, setFillAfter keeps the end angle instead of
	 * snapping back to the start.
	 */
	public static final RotateAnimation createRotateAnimation(float fromAngle, float toAngle, long duration, boolean continueOnAnimationFinished) {
		RotateAnimation rotate = new RotateAnimation(
				fromAngle, toAngle, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setDuration(duration);
		rotate.setFillAfter(continueOnAnimationFinished);
		
		return rotate;
	}
	
	public static final void applyBottomPushTransition(Activity activity) {
		if (activity != null ) {
			// overridePendingTransition only affects the transition started by the latest
			// startActivity or finish call, so callers invoke this right after one of them.
			activity.overridePendingTransition(R.anim.cs_anim_dlg_push_bottom_in, R.anim.cs_anim_dlg_push_bottom_out);
		}
	}
	
	
	public static final void startRotation(View view, float fromAngle, float toAngle, long duration, boolean continueOnAnimationFinished) {
		if (view != null) {
			view.startAnimation(createRotateAnimation(fromAngle, toAngle, duration, continueOnAnimationFinished));
		}
	}
	
	/**
	 * Always starts from 0 degrees and keeps the final angle. For example, toAngle 180 over 300 ms
	 * leaves the view upside down.
	 */
	public static final void startRotation(View view, float toAngle, long duration) {
		startRotation(view, 0f, toAngle, duration, true);
	}
	
	public static final void applyPopupTransition(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(R.anim.cs_anim_dlg_push_popup_in, R.anim.cs_anim_dlg_push_popup_out);
		}
	}
	
	public static final void applyPushLeftTransition(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(R.anim.cs_anim_push_left_in, R.anim.cs_anim_push_left_out);
		}
	}
	
	public static final void applyPushRightTransition(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(R.anim.cs_anim_push_right_in, R.anim.cs_anim_push_right_out);
		}
	}

}
