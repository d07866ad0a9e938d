/*
 * Wraps an Intent as IntentExtras for activity results. create starts from an empty Intent,
 * fromIntent wraps a received one, and toIntent gives back the wrapped Intent.
 */
package de.zentedor.tools.ui.result;

import android.content.Intent;

import app.util2.IntentExtras;

/**
 * The data an activity returns to its caller. Keys carry no package prefix, so create and
 * fromIntent read and write the same keys.
 */
public class ActivityResultData extends IntentExtras {

	/**
	 * The constructor is private, so instances come only from create and fromIntent.
	 */
	private ActivityResultData(final Intent intent) {
		super(null, intent);
	}

	public static ActivityResultData create() {
		return new ActivityResultData(new Intent());
	}

	// A null intent gives null.
	public static ActivityResultData fromIntent(final Intent intent) {
		return (intent == null) ? null : new ActivityResultData(intent);
	}

	public Intent toIntent() {
		return getIntent();
	}
}
