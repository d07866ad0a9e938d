/*
 * Immutable pairing of an argument with an activity; the private constructor leaves create as the
 * only way to build one.
 */
package app.util2.activity;

import android.app.Activity;

/**
 * Holds an activity together with the argument it was started with.
 */
public final class ActivityHelper {

	private final Object argument;
	private final Activity activity;

	private ActivityHelper(Object argument, Activity activity) {
		this.argument = argument;
		this.activity = activity;
	}

	public static final ActivityHelper create(Object argument, Activity activity) {
		return new ActivityHelper(argument, activity);
	}
}
