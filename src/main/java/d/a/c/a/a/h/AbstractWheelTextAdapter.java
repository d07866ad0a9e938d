/*
 * A subclass supplies the count and the text of each item. getItem inflates a row once and
 * afterwards only resets the text of the view it is given back, which is how WheelView reuses its
 * children.
 */
package d.a.c.a.a.h;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters that show one text per row, inflated from a row layout.
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	private final int itemLayout;
	private final int textViewId;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(final Context context, final int itemLayout, final int textViewId) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.textViewId = textViewId;
	}

	/** The number of items, none unless a subclass has some. */
	public int getItemsCount() {
		// Rows appear only when a subclass overrides this, since WheelView shows no rows for a
		// count of 0.
		return 0;
	}

	/** The text of the item. */
	protected abstract CharSequence getItemText(int index);

	/**
	 * The row of the item, reusing the cached view when there is one; null outside the items.
	 */
	public View getItem(final int index, View cachedView, final ViewGroup parent) {
		if ((index < 0) || (index >= getItemsCount())) {
			return null;
		}
		if (cachedView == null) {
			// Inflated without attaching, because WheelView adds the row itself; the layout must
			// contain a TextView under textViewId, or the cast and setText fail.
			cachedView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		}
		((TextView) cachedView.findViewById(textViewId)).setText(getItemText(index));
		return cachedView;
	}

	public int getItemTextResource() {
		return textViewId;
	}

	/** Sets the text size in pixels. */
	public void setTextSize(final int textSize) {
		this.textSize = textSize;
	}

	/** The text colour, opaque black. */
	public int getTextColor() {
		return 0xFF000000;
	}

	/** The text size in pixels. */
	public int getTextSize() {
		return textSize;
	}
}
