/*
 * A Parcelable hook that is read from the extras under the key "resultCallback". It turns a result
 * code and result data into the data that is returned.
 */
package de.zentedor.tools.ui.support;

import android.content.Context;
import android.os.Parcelable;

import app.util2.IntentExtras;
import de.zentedor.tools.ui.result.ActivityResultData;

/**
 * Travels in the launch extras of a reflected activity and may replace the result data it returns.
 */
public interface ResultCallback extends Parcelable {

	// Null when the extras carry no callback.
	static ResultCallback fromExtras(final Context context, final IntentExtras extras) {
		// Runs before the read, because unpacking an app-defined parcelable from Android extras
		// needs the app's class loader.
		extras.loadClasses(context);
		return extras.getParcelable("resultCallback", null);
	}

	ActivityResultData processResult(Context context, int resultCode, ActivityResultData resultData);
}
