package animation.util;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.ViewsAnimationListener;
import de.zentedor.tools.ui.listener.ViewsAnimationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilfsmethoden fuer das Animieren und Ein-/Ausblenden von Views.
 */
public class AnimationHelper extends Animation
{
	/**
	 * @param view View, bei der die Gesamthoehe ermittelt werden soll (inkl.
	 *             etwaiger Margin-Werte)
	 * @return <code>0</code>, wenn das View null ist.<br>
	 *         andernfalls die View-Hoehe + oberer und unterer Margin (soweit
	 *         gesetzt!)
	 */
	public static final int getOuterHeight(View view)
	{
		if (view == null)
			return 0;

		LayoutParams lp = view.getLayoutParams();
		MarginLayoutParams mlp = (lp instanceof MarginLayoutParams) ? (MarginLayoutParams) lp : null;

		// getHeight() is 0 before layout, so only margins count then; e.g. height 100 with margins
		// 8 and 4 gives 112.
		int outerHeight = view.getHeight();
		if (mlp == null)
			return outerHeight;
		else
		{
			outerHeight += mlp.topMargin;
			outerHeight += mlp.bottomMargin;

			return outerHeight;
		}
	}

	/**
	 * @param view  erstes View
	 * @param views ggf. weitere Views
	 * @return die Summe der Gesamthoehen (inkl. Margins) aller uebergebenen Views
	 */
	public static final int getTotalOuterHeight(View view, View... views)
	{
		int totalHeight = getOuterHeight(view);
		// Null entries add 0, because getOuterHeight returns 0 for null.
		if (views != null)
		{
			for (View otherView : views)
				totalHeight += getOuterHeight(otherView);
		}
		return totalHeight;
	}

	/**
	 * @param view1 View, bei dem der Margin-Oben bestimmt werden soll
	 * @return <code>0</code>, wenn das View null ist oder keine
	 *         MarginLayoutParams hat, andernfalls der Margin-Top des view1
	 */
	public static final int getTopMargin(View view1)
	{
		if (view1 == null)
			return 0;

		LayoutParams layoutParams = view1.getLayoutParams();
		MarginLayoutParams mLayoutParams =
				(layoutParams instanceof MarginLayoutParams) ? (MarginLayoutParams) layoutParams : null;
		if (mLayoutParams == null)
			return 0;
		else
			return mLayoutParams.topMargin;
	}

	/**
	 * <b>Achtung</b>, die Sichtbarkeit der Views veraendert sich hier!
	 * <p>
	 * viewAnchor faehrt um die gemessene Hoehe der aboveViews (inkl. Margins)
	 * von oben herein. Danach werden die Views aus isIntoDuration sichtbar
	 * gesetzt und horizontal hereingefahren.
	 *
	 * @param context        der Kontext
	 * @param viewAnchor     View, das animiert wird
	 * @param isIntoDuration Views, die nach der Animation sichtbar werden
	 * @param aboveViews     Views, deren Hoehe die Strecke der Animation bestimmt
	 */
	private static final void slideInAbove(final Context context, final View viewAnchor, final View[] isIntoDuration,
	                                       final View... aboveViews)
	{
		if (viewAnchor != null)
		{
			ViewParent parent = viewAnchor.getParent();
			View parentView = parent instanceof View ? (View) parent : null;
			int startMarginTop = 0;
			int measureSpecSize = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int width = 0;
			if (parentView == null)
				width = 0;
			else
			{
				// Width left after the parent's horizontal padding; 0 when the parent is not a
				// View, which makes children measure unconstrained.
				width = parentView.getWidth() - (parentView.getPaddingLeft() + parentView.getPaddingRight());
			}
			for (View childView : aboveViews)
			{
				if (childView != null)
				{
					int width1 = width;
					if (width1 > 0)
					{
						LayoutParams lplabelDetailContainer = childView.getLayoutParams();
						MarginLayoutParams marginLabelDetailContainer =
								(lplabelDetailContainer instanceof MarginLayoutParams)
										? (MarginLayoutParams) lplabelDetailContainer
										: null;

						if (marginLabelDetailContainer != null)
						{
							// Each child starts again from the shared width; e.g. parent 400,
							// padding 16+16, margins 8+8 gives 352 EXACTLY.
							width1 = width1 - (marginLabelDetailContainer.leftMargin + marginLabelDetailContainer.rightMargin);
							// Vertical margins are counted only when the width is known and the
							// child has margin params; otherwise only the measured height counts.
							startMarginTop = startMarginTop +
									(marginLabelDetailContainer.topMargin + marginLabelDetailContainer.bottomMargin);
						}
						if (width1 > 0)
							measureSpecSize = MeasureSpec.makeMeasureSpec(width1, MeasureSpec.EXACTLY);
						else
							measureSpecSize = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					}
					else
						measureSpecSize = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					// The height is unconstrained, so the measured height is the content's own
					// height, independent of the current layout.
					childView.measure(measureSpecSize, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					startMarginTop += childView.getMeasuredHeight();
				}
			}

			// The anchor starts shifted up by the total distance and moves down to its laid-out
			// position.
			Animation animation = new TranslateAnimation(0, 0, -startMarginTop, 0);
			animation.setDuration(500L);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
				    // Made visible first so the views show while they slide in horizontally.
				    if (isIntoDuration != null)
				    {
				        for (View view : isIntoDuration)
				            view.setVisibility(View.VISIBLE);
				    }
					// Animated slide in from the right display edge to the views' own positions.
					slideViews(true, true, false, context, new AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
						}
					}, isIntoDuration);

				}
			});
			viewAnchor.setAnimation(animation);
			animation.start();
		}
	}

	/**
	 * Slides the given views horizontally across the display width or, if not
	 * animated, sets their visibility directly.
	 *
	 * @param currentlyVisible selects which visibility method is used when not animated
	 * @param animate          if true, the views are animated
	 * @param isRightToLeft    if true, the views move from their position to the right
	 *                         edge; otherwise they come in from the right edge
	 * @param context          context used to read the display width
	 * @param simpleADLis      listener for the animation, may be null
	 * @param views            views to move
	 */
	public static final void slideViews(boolean currentlyVisible, boolean animate, boolean isRightToLeft,
	                                    Context context, AnimationListener simpleADLis, View... views)
	{
		if (views != null)
		{
			// Ends earlier animations so they do not mix with the new one.
			for (View v : views)
				v.clearAnimation();

			if (animate)
			{
				Animation animation;
				// The distance is the full display width in pixels, not the width of the views.
				float width = context.getResources().getDisplayMetrics().widthPixels;
				float fromXDelta = isRightToLeft ? 0 : width;
				float toXDelta = isRightToLeft ? width : 0;
				animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
				animation.setDuration(500L);
				if (simpleADLis != null)
					animation.setAnimationListener(simpleADLis);
				// One Animation instance is shared, so all views move in step.
				for (View view : views)
					view.setAnimation(animation);

				animation.start();
			}
			else
			{
				for (View v : views)
				{
					// When not animated, currentlyVisible picks GONE or INVISIBLE for hiding;
					// isRightToLeft true hides, false shows.
					if (currentlyVisible)
						CsToast.setVisible(v, !isRightToLeft);
					else
						CsToast.setVisibleOrInvisible(v, !isRightToLeft);
				}
			}
		}
	}

	/**
	 * <b>Achtung</b>, die Sichtbarkeit der Views veraendert sich hier!
	 *
	 * @param context        der Kontext
	 * @param viewAnchor     View, das von oben hereingefahren wird
	 * @param isIntoDuration Views, die nach der Animation sichtbar werden
	 * @param isAnimated     wenn true, werden die Views aus isIntoDuration bis
	 *                       zum Ende der Animation unsichtbar gesetzt
	 * @param aboveViews     Views, deren Hoehe die Strecke der Animation bestimmt
	 */
	public static final void slideAndReveal(final Context context, final View viewAnchor, final View[] isIntoDuration,
	                                        boolean isAnimated, final View... aboveViews)
	{
		slideInAbove(context, viewAnchor, isIntoDuration, aboveViews);
		// Runs after the slide has been set up; the end listener in slideInAbove makes these views
		// visible again.
		if (isAnimated)
			setViewsInvisible(isIntoDuration);
	}

	public static final void setViewsInvisible(View[] isIntoDuration)
	{
		if (isIntoDuration != null)
		{
			for (View view : isIntoDuration)
				view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Slides the labelLayout views out; afterwards, if given, the detailLayout
	 * views slide up to startMarginTop.
	 *
	 * @param isToInvisible  passed on to slideViews
	 * @param isAnimated     if false, no animation is used
	 * @param context        context
	 * @param startMarginTop target top position for the detailLayout views
	 * @param labelLayout    views that slide out
	 * @param detailLayout   views that slide up afterwards
	 */
	public static final void transitionViews(boolean isToInvisible, boolean isAnimated, Context context,
	                                         final float startMarginTop, final View[] labelLayout,
	                                         final View... detailLayout)
	{
		if (labelLayout == null || context == null)
			return;

		// The labels slide out toward the right edge.
		slideViews(isToInvisible, isAnimated, true, context, new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				for (View view : labelLayout)
				{
					boolean timeTracking = false;
					// With views to slide up, labels become INVISIBLE so they keep their space and
					// the getTop() values used in slideViewsUp stay valid; slideViewsUp sets them
					// GONE at its end.
					if (detailLayout == null || (detailLayout != null && detailLayout.length <= 0))
						CsToast.setVisible(view, timeTracking);
					else
						CsToast.setVisibleOrInvisible(view, timeTracking);
				}

				if (detailLayout != null && detailLayout.length > 0)
					slideViewsUp(startMarginTop, detailLayout, labelLayout);
			}
		}, labelLayout);
		if (!isAnimated && detailLayout != null)
		{
			for (View v : detailLayout)
				v.clearAnimation();
		}
	}

	/**
	 * @param isToFront      Wenn true, werden die Views ueber Alpha-Animationen
	 *                       ein- bzw. ausgeblendet, andernfalls wird die
	 *                       Sichtbarkeit direkt gesetzt.
	 * @param vanishingViews Views, die ausgeblendet werden
	 * @param revealingViews Views, die eingeblendet werden
	 */
	public static final void crossFadeViews(boolean isToFront, View[] vanishingViews, View... revealingViews)
	{
		// Both arrays must be non-null, as they are iterated directly.
		for (View v : revealingViews)
			v.clearAnimation();
		for (View v : vanishingViews)
			v.clearAnimation();
		if (isToFront)
		{
			AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
			alpha.setDuration(500L);
			alpha.setAnimationListener(new FinishListener(revealingViews, false));

			AlphaAnimation alphaOUt = new AlphaAnimation(1.0F, 0.0F);
			alphaOUt.setAnimationListener(new FinishListener(vanishingViews, true));
			alphaOUt.setDuration(500L);
			for (View view : revealingViews)
				view.setAnimation(alpha);
			for (View view : vanishingViews)
				view.setAnimation(alphaOUt);

			// Both fades start together, so they overlap for the whole 500 ms.
			alphaOUt.start();
			alpha.start();
		}
		else
		{
			for (View view : vanishingViews)
				CsToast.setVisible(view, false);
			for (View view : revealingViews)
				CsToast.setVisible(view, true);
		}
	}

	/**
	 * Slides up the given views, one below the other, starting at
	 * viewsMarginTop (this normally happens after the other ones were
	 * animated out)
	 *
	 * @param viewsMarginTop    target top position of the first view
	 * @param viewsToSlideUp    views that slide up
	 * @param viewsToAnimateOut views that are hidden when the animation ends
	 */
	private static final void slideViewsUp(final float viewsMarginTop, final View[] viewsToSlideUp,
	                                       final View... viewsToAnimateOut)
	{
		if (viewsToSlideUp != null)
		{
			for (View view : viewsToSlideUp)
				view.clearAnimation();
			ViewsAnimationCallback simpleADListener = new ViewsAnimationCallback()
			{
				@Override
				public void onAnimationsStart(Animation animation, View... views)
				{

				}

				@Override
				public void onAnimationsEnd(Animation animation, View... views)
				{
					if (viewsToAnimateOut != null)
					{
						for (View viewToAnimateOut : viewsToAnimateOut)
							CsToast.setVisible(viewToAnimateOut, false);
					}
					for (View view : views)
						view.clearAnimation();
				}
			};
			ViewsAnimationListener animationListener = new ViewsAnimationListener(viewsToSlideUp, simpleADListener);
			float startMarginTop = viewsMarginTop;
			TranslateAnimation visibleToInvisibleAnim;
			List<Animation> animations = new ArrayList<Animation>();
			for (View vtsu : viewsToSlideUp)
			{
				// The offset moves the view from its current top to the target; e.g. top 200 and
				// target 50 give -150.
				visibleToInvisibleAnim = new TranslateAnimation(0, 0, 0, -vtsu.getTop() + startMarginTop);
				visibleToInvisibleAnim.setDuration(500L);
				visibleToInvisibleAnim.setAnimationListener(animationListener);
				vtsu.setAnimation(visibleToInvisibleAnim);
				animations.add(visibleToInvisibleAnim);
				// The next view's target sits right under this one, with margins ignored.
				startMarginTop += vtsu.getHeight();
			}

			for (Animation anim : animations)
				anim.start();
		}
	}

	/**
	 * Sets final visibility once onAnimationEnd has been called, as the views share one Animation.
	 */
	private static final class FinishListener implements AnimationListener
	{
		private int finishedCount = 0;
		private final View[] views;
		private final boolean fadingOut;

		private FinishListener(View[] views, boolean fadingOut)
		{
			this.views = views;
			this.fadingOut = fadingOut;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			++this.finishedCount;
			// A shared Animation reports its end only once, so the first end call already passes.
			if (views != null && this.finishedCount >= 1) {
                for (View view : views)
                {
                    CsToast.setVisible(view, !this.fadingOut);
                    view.clearAnimation();
                }
            }

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
	}
}
