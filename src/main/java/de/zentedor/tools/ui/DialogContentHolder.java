/*
 * Inflates a layout holding a title and a frame, fills the title from a wheel item's label, and
 * puts a ZeroDateView wheel into the frame, sized by the two given ids. An InfiniteWheelAdapter is
 * created over that wheel with the selection listener and the item, and getCurrentPage reads the
 * wheel's position.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.wheel2.WheelItem;
import de.zentedor.tools.ui.adapters.InfiniteWheelAdapter;
import de.zentedor.tools.ui.adapters.WheelTextAdapter;

public final class DialogContentHolder
{

	private final TextView titleView;
	private final FrameLayout container;
	private final Context context;
	private final View contentView;
	private final ZeroDateView pager;

	DialogContentHolder(
			final Context context,
			final LayoutInflater inflater,
			final WheelTextAdapter.ItemSelectedListener listener,
			final int layoutResId,
			final int titleResId,
			final int containerResId,
			final int valueSizeId,
			final int pagerSizeId,
			final WheelItem label
		)
	{
		// Inflating with no parent means the layout root's own layout attributes are not applied
		// here.
		this(context, listener, inflater.inflate(layoutResId, null),
				titleResId, containerResId, valueSizeId, pagerSizeId, label);
	}

	private DialogContentHolder(
			final Context context,
			final WheelTextAdapter.ItemSelectedListener listener,
			final View view,
			final int titleResId,
			final int containerResId,
			final int valueSizeId,
			final int pagerSizeId,
			final WheelItem label
	)
	{
		this.context = context;
		this.contentView = view;
		this.titleView = (TextView) contentView.findViewById(titleResId);
		this.titleView.setText(label.getLabel().getFormatted(context));
		this.container = (FrameLayout) contentView.findViewById(containerResId);
		this.pager = new ZeroDateView(this.context, valueSizeId, pagerSizeId);
		this.container.addView(this.pager);
		pager.setVersion(2);
		CsToast.setBackgroundRes(android.R.color.transparent, contentView);
		// The frame's existing layout params are edited in place so that the wheel area fills the
		// frame's parent.
		final ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		bindItems(listener, label);
	}

	public final int getCurrentPage()
	{
		// Returns -1 when there is no wheel.
		return this.pager != null ? this.pager.getCurrentItem() : -1;
	}

	public final void bindItems(final WheelTextAdapter.ItemSelectedListener listener, final WheelItem label)
	{
		// The adapter instance is not kept here; it receives the wheel, listener and item when it
		// is constructed.
		new InfiniteWheelAdapter(context, pager, listener, label);
	}

	public final View getContentView()
	{
		return contentView;
	}

	protected final FrameLayout getContainer()
	{
		return container;
	}

}
