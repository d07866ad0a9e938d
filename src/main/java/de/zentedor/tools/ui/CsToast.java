/*
 * Static helpers around the Android view and resource APIs. Most methods skip a null view or list;
 * several are plain aliases of another helper, such as toPixels for dpToPx, hide for hideKeyboard
 * and refreshList for refresh, so they behave the same. The web view helpers pair setupWebView,
 * which decides which links the view opens, with loadContent, which chooses between markup and
 * address by the content's first character.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.WheelPanel;
import app.util.callback.PageLoader;
import de.zentedor.tools.ui.adapters.BaseListAdapter;

import java.util.Arrays;

/**
 * Static helpers for toasts, views, resources and the keyboard. Every view argument may be null.
 */
public final class CsToast {

	private CsToast() {
	}

	public static final TypedArray obtainStyledAttributes(final Context ctx, final AttributeSet set, final int[] attrs, final int defStyleAttr, final int defStyleRes) {
		return ctx.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
	}

	public static final TypedArray obtainStyledAttributes(final Context ctx, final AttributeSet set, final int[] attrs, final int defStyleAttr) {
		// The shorter overloads pass 0 for the default style attribute and the default style
		// resource.
		return obtainStyledAttributes(ctx, set, attrs, defStyleAttr, 0);
	}

	public static final TypedArray obtainStyledAttributes(final Context ctx, final AttributeSet set, final int[] attrs) {
		return obtainStyledAttributes(ctx, set, attrs, 0, 0);
	}

	public static final TypedArray obtainStyledAttributes(final Context ctx, final int[] attrs) {
		return ctx.obtainStyledAttributes(attrs);
	}

	public static final Drawable readDrawable(final View view, final TypedArray a, final int index) {
		return a.getDrawable(index);
	}

	public static final int getColor(final Context ctx, final int resId) {
		return ctx.getColor(resId);
	}

	public static final Drawable getDrawable(final Context ctx, final int resId) {
		return ctx.getDrawable(resId);
	}

	/**
	 * No drawable cache is kept, so views load their resources themselves.
	 */
	public static final boolean isActive() {
		return false;
	}

	public static final int getDimensionPx(final Context ctx, final int resId) {
		return ctx.getResources().getDimensionPixelSize(resId);
	}

	public static final int dpToPx(final Context ctx, final float dp) {
		// Rounds to the nearest pixel: at a density of 2.0, 10.3 dp is 20.6 and gives 21 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
	}

	public static final int toPixels(final Context ctx, final float dp) {
		return dpToPx(ctx, dp);
	}

	/**
	 * Returns the activity behind the context's wrappers, or null when there is none.
	 */
	public static final Activity getActivity(Context ctx) {
		// Activity is itself a ContextWrapper, so it is checked inside the loop before unwrapping;
		// an application context unwraps to a plain context and gives null.
		while (ctx instanceof ContextWrapper) {
			if (ctx instanceof Activity) {
				return (Activity) ctx;
			}
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		return null;
	}

	public static final void finishActivity(final Activity activity) {
		// Skips an activity whose finish has already begun, so calling this twice finishes once.
		if ((activity != null) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Runs when a dialog closes: the keyboard that one of its fields opened is hidden.
	 */
	public static final void setupDialog(final AlertDialog dialog) {
		// When nothing in the dialog has focus, getCurrentFocus is null and hideKeyboard does
		// nothing.
		hideKeyboard(dialog.getCurrentFocus());
	}

	public static final void requestKeyboard(final View view) {
		if (view != null) {
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static final void hideKeyboard(final View view) {
		if (view != null) {
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static final void hide(final View view) {
		hideKeyboard(view);
	}

	/**
	 * Sets width and height, creating layout params when the view has none yet.
	 */
	public static final void setSize(final View view, final int width, final int height) {
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(width, height);
			}
			// Set in both cases; for new params this repeats the constructor values.
			params.width = width;
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	public static final void setLayoutSize(final View view, final int width, final int height) {
		setSize(view, width, height);
	}

	public static final void setBackgroundRes(final int resId, final View view) {
		if (view != null) {
			view.setBackgroundResource(resId);
		}
	}

	public static final void setVisibility(final View view, final int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * A view that is not visible is gone and takes no space.
	 */
	public static final void setVisible(final View view, final boolean visible) {
		// Null views are skipped by setVisibility.
		setVisibility(view, visible ? View.VISIBLE : View.GONE);
	}

	public static final void setShown(final View view, final boolean visible) {
		setVisible(view, visible);
	}

	/**
	 * A view that is not visible keeps its space.
	 */
	public static final void setVisibleOrInvisible(final View view, final boolean visible) {
		setVisibility(view, visible ? View.VISIBLE : View.INVISIBLE);
	}

	public static final void setVisibleAll(final boolean visible, final View... views) {
		// Null entries are skipped one by one; the others still change.
		for (View view : views) {
			setVisible(view, visible);
		}
	}

	public static final void setClickListener(final View.OnClickListener listener, final View... views) {
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Lets the listener receive the clicks of the button and of the other views.
	 */
	public static final void styleButtons(final View.OnClickListener listener, final TextView button, final View[] views) {
		setClickListener(listener, button);
		setClickListener(listener, views);
	}

	public static final void applyTextColor(final int color, final TextView view, final TextView[] views) {
		if (view != null) {
			view.setTextColor(color);
		}
		for (TextView other : views) {
			if (other != null) {
				other.setTextColor(color);
			}
		}
	}

	/**
	 * The space between wheel panels; the default keeps the panels' own margins when negative.
	 */
	public static final int getSpacing(final Context ctx, final int defaultSpacing) {
		return defaultSpacing;
	}

	public static final void setAdapter(final ListView listView, final ListAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	public static final void setSelection(final ListView listView, final int index) {
		// A negative index, such as -1 for no position, leaves the selection unchanged.
		if ((listView != null) && (index >= 0)) {
			listView.setSelection(index);
		}
	}

	public static final void scrollToItem(final ListView listView, final int index) {
		setSelection(listView, index);
	}

	/**
	 * Makes every row bind its item again, also the rows a BaseListAdapter keeps as bound.
	 */
	public static final void refresh(final ListView listView) {
		final ListAdapter adapter = (listView == null) ? null : listView.getAdapter();
		// invalidateRows runs before notifyDataSetChanged so that the rows bound again already see
		// the invalidation.
		if (adapter instanceof BaseListAdapter) {
			((BaseListAdapter<?>) adapter).invalidateRows();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	public static final void refreshList(final ListView listView) {
		refresh(listView);
	}

	public static final void show(final Context ctx, final int resId, final int duration) {
		Toast.makeText(ctx, resId, duration).show();
	}

	public static final void show(final Context ctx, final String text, final int duration) {
		Toast.makeText(ctx, text, duration).show();
	}

	/**
	 * Links of the panel's schemes belong to its owner and are not opened in the web view.
	 */
	public static final void setupWebView(final WheelPanel panel, final WebView view) {
		if (view != null) {
			view.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest request) {
					// The schemes are read on every link, so they may change while the page is
					// shown. Returning true keeps a link of a listed scheme out of the web view;
					// any other link, and every link when the list is null, loads in the view.
					final String[] schemes = panel.getSchemes();
					return (schemes != null) && Arrays.asList(schemes).contains(request.getUrl().getScheme());
				}
			});
		}
	}

	/**
	 * Shows the content as a page of its own when it is markup, otherwise loads it as an address.
	 */
	public static final void loadContent(final WheelPanel panel, final WebView view, final String content, final PageLoader loader) {
		if ((view != null) && (content != null)) {
			// Leading whitespace is ignored, so text starting with spaces and then a tag is
			// markup; anything else is passed to loadUrl. Null content or a null view loads
			// nothing.
			if (content.trim().startsWith("<")) {
				// With a null base URL, relative links in the markup have no base to resolve
				// against.
				view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			} else {
				view.loadUrl(content);
			}
		}
	}
}
