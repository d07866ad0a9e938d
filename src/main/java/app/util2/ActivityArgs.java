/*
 * Builds an activity's argument state: the BundleState base is set up from the activity and saved
 * state, then an ActivityHelper is created from getRecord(index).
 */
package app.util2;

import android.app.Activity;
import android.os.Bundle;

import app.util2.activity.ActivityHelper;

public final class ActivityArgs extends BundleState {
    private final ActivityHelper helper;

    public ActivityArgs(final Activity activity, final Bundle savedState, final int index) {
        super(activity, savedState);
        this.helper = ActivityHelper.create(getRecord(index), activity);
    }

    public final ActivityHelper getHelper() {
        return this.helper;
    }
}
