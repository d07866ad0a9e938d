/*
 * Base activity that turns framework callbacks into overridable hooks. onCreate calls
 * restoreArgument and then initState with a never-null bundle; onSaveInstanceState calls
 * onBeforeCreateItem when canSaveResult allows it. Results go from the final onActivityResult
 * through handleActivityResult to onResultReceived. finish runs onFinishing, then
 * finishWithResult, then finishAnimated and applyExitTransition. Permission requests keep one
 * callback per request code, which the result consumes once.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.plist.model.TableCallback;
import app.util2.ActivityArgs;
import app.util2.AppContext;
import app.util2.BundleState;
import app.util2.IntentExtras;
import app.util2.Permissions;
import de.zentedor.tools.ui.actionbar.ActionBarConfig;
import de.zentedor.tools.ui.result.ActivityResultData;

/**
 * Base of every activity of the app. It turns the framework's lifecycle, result, permission and
 * finish calls into the hooks that the subclasses override.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * One callback per request code: requesting again with a code still pending replaces the
	 * earlier callback, which is then never called.
	 */
	private final SparseArray<TableCallback> permissionCallbacks = new SparseArray<TableCallback>();
	/**
	 * Created on the first getNavigator call and then reused for the activity's lifetime.
	 */
	private AppContext navigator = null;

	public static void launchActivity(final Context context, final IntentExtras extras) {
		final Intent intent = extras.getIntent();
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an activity, such as the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startForResult(final Activity activity, final int requestCode, final IntentExtras data) {
		activity.startActivityForResult(data.getIntent(), requestCode);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained object is null unless one was kept across a configuration change; the flags
		// argument is always 0 here.
		restoreArgument(savedInstanceState, getLastNonConfigurationInstance(), 0);
		// On a first start savedInstanceState is null and an empty bundle stands in, so initState
		// never receives a null bundle.
		initState(new ActivityArgs(this, (savedInstanceState != null) ? savedInstanceState : new Bundle(), 0));
	}

	// Called first in onCreate with the saved state and the retained argument.
	protected void restoreArgument(final Bundle savedInstanceState, final Object argument, final int flags) {
	}

	protected void initState(final ActivityArgs state) {
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Returning false from canSaveResult skips only the subclass hook; the framework has
		// already saved the view state above.
		if (canSaveResult()) {
			onBeforeCreateItem(new BundleState(this, outState));
		}
	}

	// Writes what initState reads back after a restart.
	protected void onBeforeCreateItem(final BundleState state) {
	}

	protected boolean canSaveResult() {
		return true;
	}

	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	protected void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The boolean returned by onResultReceived is not used on this path.
		onResultReceived(requestCode, resultCode, ActivityResultData.fromIntent(data));
	}

	// Returns true when the result was handled.
	protected boolean onResultReceived(final int requestCode, final int resultCode, final ActivityResultData data) {
		return false;
	}

	protected final void setActivityResult(final int resultCode, final ActivityResultData data) {
		// A null result object gives a result with no data intent.
		setResult(resultCode, (data == null) ? null : data.toIntent());
	}

	/**
	 * finish runs onFinishing and then finishWithResult, whose base performs the real finish.
	 */
	@Override
	public void finish() {
		onFinishing();
		// The real finish happens only in the base finishWithResult, so an override that skips
		// super leaves the activity open.
		finishWithResult();
	}

	protected void onFinishing() {
	}

	protected void finishWithResult() {
		super.finish();
		// The exit transition hook runs only after the framework finish has been requested.
		finishAnimated();
	}

	protected void finishAnimated() {
		applyExitTransition();
	}

	protected void applyExitTransition() {
	}

	protected boolean isReady() {
		// Turns false as soon as finish has started, before the activity is destroyed.
		return !isFinishing();
	}

	protected ActionBarConfig getTopBar() {
		return ActionBarConfig.getDefault();
	}

	@Override
	public boolean onNavigateUp() {
		onBackNavigation();
		// Up is always reported as handled; the default onBackNavigation finishes this activity.
		return true;
	}

	protected void onBackNavigation() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes through onUserLeaveReflectedItem, whose base performs the framework's back
		// handling; an override that skips super swallows back presses.
		onUserLeaveReflectedItem();
	}

	protected void onUserLeaveReflectedItem() {
		super.onBackPressed();
	}

	public IntentExtras getIntentExtras() {
		// Wraps the current intent anew on every call.
		return new IntentExtras(this, getIntent());
	}

	public AppContext getNavigator() {
		if (navigator == null) {
			navigator = new AppContext(this);
		}
		return navigator;
	}

	// True when a caller waits for this activity's result.
	public boolean isReflectionEnabled() {
		// getCallingActivity is non-null only when this activity was started with
		// startActivityForResult.
		return getCallingActivity() != null;
	}

	public void requestPermissions(final int requestCode, final TableCallback callback, final List<Permissions.PermissionType> types) {
		permissionCallbacks.put(requestCode, callback);
		Permissions.requestPermissions(this, requestCode, types);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Results from the framework always arrive with force false.
		handlePermissionsResult(requestCode, permissions, grantResults, false);
	}

	public void handlePermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults, final boolean force) {
		// Whether all permissions count as granted is decided by Permissions.allGranted and passed
		// on together with the raw arrays.
		onRequestPermissionsResult(requestCode, permissions, grantResults, Permissions.allGranted(permissions, grantResults, force), force);
	}

	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults, final boolean granted, final boolean force) {
		final TableCallback callback = permissionCallbacks.get(requestCode);
		// Removed before the callback runs, so each callback fires at most once; a result for an
		// unknown code does nothing.
		permissionCallbacks.remove(requestCode);
		if (callback != null) {
			callback.onTable(this, requestCode, permissions, grantResults, granted, force);
		}
	}

	// The view is still attached here; it drops focus and any running animation.
	protected void releaseView(final View view) {
		view.clearFocus();
		view.clearAnimation();
	}

	protected boolean isContentFocusable() {
		return false;
	}

	// Refreshes the host's chrome (the options menu) after a subpage has loaded.
	protected void reloadHost() {
		// Posted to the UI thread, so reloadHost may be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				invalidateOptionsMenu();
			}
		});
	}

	// The root of the content set with setContentView.
	protected View createWheelPanelView() {
		// Null when no content view has been set, since getChildAt returns null for a missing
		// child.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}
}
