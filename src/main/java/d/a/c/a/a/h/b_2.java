package d.a.c.a.a.h;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters that show one text per row, inflated from a row layout.
 */
public abstract class b_2 {

	protected Context d_4;
	private final int itemLayout;
	private final int textViewId;
	private int textSize = 24;

	protected b_2(final Context context, final int itemLayout, final int textViewId) {
		this.d_4 = context;
		this.itemLayout = itemLayout;
		this.textViewId = textViewId;
	}

	/** The number of items, none unless a subclass has some. */
	public int a() {
		return 0;
	}

	/** The text of the item. */
	protected abstract CharSequence a(int index);

	/**
	 * The row of the item, reusing the cached view when there is one; null outside the items.
	 */
	public View a(final int index, View cachedView, final ViewGroup parent) {
		if ((index < 0) || (index >= a())) {
			return null;
		}
		if (cachedView == null) {
			cachedView = LayoutInflater.from(d_4).inflate(itemLayout, parent, false);
		}
		((TextView) cachedView.findViewById(textViewId)).setText(a(index));
		return cachedView;
	}

	public int b() {
		return textViewId;
	}

	/** Sets the text size in pixels. */
	public void b(final int textSize) {
		this.textSize = textSize;
	}

	/** The text colour, opaque black. */
	public int c() {
		return 0xFF000000;
	}

	/** The text size in pixels. */
	public int d() {
		return textSize;
	}
}
