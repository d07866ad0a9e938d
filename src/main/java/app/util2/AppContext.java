/*
 * Wraps an Android Context, keeping only its application context, and resolves string resources
 * through it; also declares two marker interfaces for holders and listeners.
 */
package app.util2;

import android.content.Context;

import app.util.StringUtils;
import app.plist.model.Marked;

final public class AppContext {

	private final Context context;

	public AppContext(Context context) {
		this.context = context.getApplicationContext();
	}

	final public Context getContext() {
		return context;
	}

	final public String getString(int id) {
		return StringUtils.getString(context, id);
	}

	public static interface ContextHolder {
	}

	public static interface ContextListener extends ContextHolder, Marked {
	}

}
