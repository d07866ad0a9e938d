/*
 * A CsRelativeLayout that sends every addView call into one inner container, created on first use
 * and added to this layout, so added children sit one level down. The container copies this
 * layout's size: a WRAP_CONTENT dimension stays wrap and anything else becomes MATCH_PARENT, and
 * setLayoutParams keeps the two in step. Subclasses can supply another container through
 * createContainer.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class WrappingRelativeLayout extends CsRelativeLayout {

	private ViewGroup container = null;

	private boolean wrapChildren = true;

	public WrappingRelativeLayout(Context context) {
		super(context);
	}

	public WrappingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrappingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WrappingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Example: a height of 200px, MATCH_PARENT or missing params all give MATCH_PARENT; only
	 * WRAP_CONTENT is kept.
	 */
	private final int computeChildHeight(ViewGroup.LayoutParams layoutParams) {
		return (layoutParams == null || layoutParams.height != LayoutParams.WRAP_CONTENT) ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
	}

	private final int computeChildWidth(ViewGroup.LayoutParams layoutParams) {
		return (layoutParams == null || layoutParams.width != LayoutParams.WRAP_CONTENT) ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
	}

	private final int getChildHeightParam() {
		return computeChildHeight(getLayoutParams());
	}

	private final int getChildWidthParam() {
		return computeChildWidth(getLayoutParams());
	}

	private final ViewGroup getContainer() {
		if (container == null) {
			// The flag is cleared while the container is added because super.addView(View, int,
			// int) dispatches to the overridden addView(View, LayoutParams); with the flag still
			// set, the container would be routed back into itself.
			boolean wrapChildrenSave = wrapChildren;
			wrapChildren = false;

			container = createContainer();

			super.addView(container, getChildWidthParam(), getChildHeightParam());

			wrapChildren = wrapChildrenSave;
		}

		return container;
	}

	protected RelativeLayout createContainer() {
		return new RelativeLayout(getContext());
	}

	@Override
	public final void addView(View child) {
		if (wrapChildren)
			getContainer().addView(child);

		else
			super.addView(child);
	}

	@Override
	public final void addView(View child, int index) {
		if (wrapChildren)
			getContainer().addView(child, index);

		else
			super.addView(child, index);
	}

	@Override
	public final void addView(View child, int width, int height) {
		if (wrapChildren)
			getContainer().addView(child, width, height);

		else
			super.addView(child, width, height);
	}

	@Override
	public final void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (wrapChildren)
			getContainer().addView(child, index, params);

		else
			super.addView(child, index, params);
	}

	@Override
	public final void addView(View child, android.view.ViewGroup.LayoutParams params) {
		if (wrapChildren)
			getContainer().addView(child, params);

		else
			super.addView(child, params);
	}

	@Override
	public final void setLayoutParams(ViewGroup.LayoutParams params) {
		// Before the container exists only this layout's params are set; the container later takes
		// its size from them in getContainer.
		if (container != null) {
			ViewGroup.LayoutParams lpContainer = container.getLayoutParams();
			if (lpContainer != null) {
				int width = computeChildWidth(params);
				// A width change updates both dimensions; otherwise only the height is compared,
				// so the container gets at most one setLayoutParams call.
				if (width != lpContainer.width) {
					lpContainer.width = width;
					lpContainer.height = computeChildHeight(params);

					container.setLayoutParams(lpContainer);

				} else {
					int height = computeChildHeight(params);
					if (lpContainer.height != height) {
						lpContainer.height = height;

						container.setLayoutParams(lpContainer);
					}
				}
			}
		}

		super.setLayoutParams(params);
	}
}
