// Stand-in for androidx.core.app.ActivityCompat (androidx.core is not served here): only the
// member the app calls. The app asks for permissions only from API 23 on, where the activity
// itself requests them.
package androidx.core.app;

import android.app.Activity;

/**
 * Forwards to the activity, unlike AndroidX pre-23.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
