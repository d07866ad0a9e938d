/*
 * Rows come from an AbstractWheelTextAdapter. bindRows keeps one child per visible item plus one
 * above and one below, onMeasure takes the tallest row as the row height, and onLayout stacks the
 * rows so the current item sits centred, shifted by dragOffset. Touch moves add to dragOffset and
 * turn each whole row height into a change of the item through setCurrentItem, which clamps the
 * index, rebinds the rows and tells the listeners.
 */
package d.a.c.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import d.a.c.a.a.h.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of a value wheel. Its rows show the items around the current one, which sits in the
 * middle over a marker, and the user drags the rows up or down to change the item.
 */
public class WheelView extends ViewGroup {

	private final Drawable valueMark;
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private AbstractWheelTextAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = 5;
	private int version = 0;
	/**
	 * Height of the tallest row, set by onMeasure; it stays 0 until the first measure pass.
	 */
	private int itemHeight = 0;
	/** How far the rows are dragged from their place, in pixels. */
	private int dragOffset = 0;
	private float lastY = 0.0F;
	/**
	 * True from the first move of a drag until release or cancel; lastY holds the Y of the
	 * previous touch event.
	 */
	private boolean scrolling = false;

	public WheelView(final Context context, final int backgroundRes, final int valueRes) {
		super(context);
		if (backgroundRes != 0) {
			setBackground(context.getDrawable(backgroundRes));
		}
		valueMark = (valueRes != 0) ? context.getDrawable(valueRes) : null;
	}

	public void setViewAdapter(final AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		// Drops the old adapter's rows so they are not handed to the new adapter as cached views;
		// setCurrentItem then clamps to the new count, e.g. item 7 with 5 new items becomes 4 and
		// the listeners hear 7 to 4.
		removeAllViews();
		setCurrentItem(currentItem);
	}

	public void setVisibleItems(final int count) {
		visibleItems = count;
		bindRows();
	}

	public void setVersion(final int version) {
		this.version = version;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item, kept within the adapter's items as they are counted now, and tells the
	 * changed listeners when it differs from the current one.
	 */
	public void setCurrentItem(final int index) {
		final int count = (adapter == null) ? 0 : adapter.getItemsCount();
		// With count 0 the upper bound is -1 and max lifts it to 0, so a missing or empty adapter
		// always gives item 0; with 5 items, 10 gives 4 and -3 gives 0.
		final int item = Math.max(0, Math.min(index, count - 1));
		final int old = currentItem;
		currentItem = item;
		bindRows();
		if (item != old) {
			for (OnWheelChangedListener listener : changedListeners) {
				listener.onChanged(this, old, item);
			}
		}
	}

	/** Adds a listener told of each change of the current item. */
	public void addChangingListener(final OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	/** Adds a listener told when scrolling starts and finishes. */
	public void addScrollingListener(final OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Fills one row per visible item and one more above and below, seen while dragging. Rows
	 * before the first or after the last item are kept but hidden.
	 */
	private void bindRows() {
		final int count = (adapter == null) ? 0 : adapter.getItemsCount();
		if (count == 0) {
			removeAllViews();
			return;
		}
		// With 5 visible items there are 7 slots and index is currentItem + slot - 3, so slot 3
		// holds the current item and slots 0 and 6 hold the rows seen only while dragging.
		final int slots = visibleItems + 2;
		while (getChildCount() > slots) {
			removeViewAt(getChildCount() - 1);
		}
		for (int slot = 0; slot < slots; slot++) {
			final long index = (long) currentItem + slot - slots / 2;
			final boolean shown = (index >= 0) && (index < count);
			final View cached = (slot < getChildCount()) ? getChildAt(slot) : null;
			// A hidden slot is still filled with the current item's row, so it is measured and
			// laid out like the others.
			final View row = adapter.getItem(shown ? (int) index : currentItem, cached, this);
			row.setVisibility(shown ? VISIBLE : INVISIBLE);
			// The adapter may return another view than the cached one; it then takes the same
			// slot, so child order stays screen order.
			if (row != cached) {
				if (cached != null) {
					removeViewAt(slot);
				}
				addView(row, slot);
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		itemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View row = getChildAt(i);
			row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = Math.max(itemHeight, row.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	/**
	 * The middle row is centred, moved by the drag.
	 */
	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		// With height 200, row height 40 and 7 rows: (200 - 40) / 2 - 3 * 40 = -40, so row 0 lies
		// above the view, row 3 spans 80 to 120 and row 6 starts at the bottom edge.
		final int top = (getHeight() - itemHeight) / 2 - (getChildCount() / 2) * itemHeight + dragOffset;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, top + i * itemHeight, getWidth(), top + (i + 1) * itemHeight);
		}
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
		if (valueMark != null) {
			final int top = (getHeight() - itemHeight) / 2;
			valueMark.setBounds(0, top, getWidth(), top + itemHeight);
			valueMark.draw(canvas);
		}
	}

	/**
	 * Dragging down by one row height shows the item before; on release the nearer item stays.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				dragOffset += (int) (event.getY() - lastY);
				lastY = event.getY();
				if (itemHeight > 0) {
					// Division truncates toward zero: with row height 40, an offset of 95 gives 2
					// steps, leaves 15 and moves two items back, while -50 gives -1, leaves -10
					// and moves one item on. Before the first measure the offset only accumulates,
					// so nothing divides by zero.
					final int steps = dragOffset / itemHeight;
					dragOffset -= steps * itemHeight;
					setCurrentItem(currentItem - steps);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A tap without moves leaves scrolling false, so it changes no item and tells no
				// listener.
				if (scrolling) {
					// On release the leftover offset snaps to the nearer item: 25 of a row height
					// of 40 is more than half and moves one item back, while 20 is not.
					if (Math.abs(dragOffset) * 2 > itemHeight) {
						setCurrentItem(currentItem - Integer.signum(dragOffset));
					}
					dragOffset = 0;
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				}
				break;
			default:
				break;
		}
		requestLayout();
		// Consuming every event makes the following move and up events arrive here.
		return true;
	}
}
