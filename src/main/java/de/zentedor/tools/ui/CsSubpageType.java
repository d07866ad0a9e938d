/*
 * A background worker thread bound to a SubpageActivity host. run calls runTask, which requests
 * permissions, calls onTask and requests post-task permissions, then reports to the finish
 * listener unless cancel was called or the thread was interrupted. The same object also owns the
 * subpage's inflated root view and its view lookups, and offers menu, result and lifecycle hooks
 * for subclasses. In blocking mode the thread keeps polling while inProgress stays true, and
 * events are delivered only while resumed is set. cancel marks the task stopped, interrupts the
 * thread and removes it from TaskRegistry, where the four-argument constructor registered it.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import app.R;
import app.res.ResourceIds;
import app.util.StringUtils;
import app.core.lib.tools.TaskRegistry;
import app.util2.AppContext;
import app.util2.Logger;
import app.util2.Permissions;
import app.plist.generic.Wrapped;
import app.plist.model.TableCallback;
import de.zentedor.tools.ui.result.ActivityResultData;

import java.util.List;

public abstract class CsSubpageType extends Thread implements Wrapped, AppContext.ContextListener {

	public interface OnFinishListener {
		void onFinish (CsSubpageType subpage);
	}

	private SubpageActivity<?> host;
	private OnFinishListener finishListener;
	private View rootView = null;
	/**
	 * Set true when the task starts and never cleared in this class, so the blocking poll in
	 * runTask ends only when a subclass clears it or the task is stopped.
	 */
	protected boolean inProgress = false;
	/**
	 * Gates event delivery and checkConnectivity in blocking mode; this class only reads it.
	 */
	protected boolean resumed = false;
	private boolean firstRun = true;
	/**
	 * Written by cancel and read by the worker thread's isStopped checks, so it is volatile to
	 * make that write visible across threads.
	 */
	private volatile boolean stopRequested = false;
	private boolean notified = false;
	/**
	 * Set before a permission request and cleared by its callback, which releases the wait loop in
	 * requestPermissions.
	 */
	private boolean permissionPending = false;
	private boolean inflatedWithWrapper = false;
	private boolean blocking;
	/**
	 * Passed unchanged to onTask, onEvent and onAsyncEvent; null with the no-argument and
	 * one-argument constructors.
	 */
	private final Object argument;

	/**
	 * Leaves host and finishListener null and skips TaskRegistry registration.
	 */
	@Keep
	public CsSubpageType() {
		argument = null;
	}

	protected CsSubpageType(SubpageActivity<?> host) {
		// The host doubles as finish listener; the task is non-blocking and has no argument.
		this(host, host, null, false);
	}

	protected CsSubpageType(
			SubpageActivity<?> host,
			OnFinishListener finishListener,
			Object argument,
			boolean blocking
	) {
		super ();
		this.host = host;
		this.finishListener = finishListener;
		this.argument = argument;
		TaskRegistry.register (this, host);
		this.blocking = blocking;
	}


	public final View getRootView() {
		return rootView;
	}

	public boolean onBackPressed() {
		return false;
	}

	public void dismiss() {
		// Hides any toast shown over the root view before cancelling the task.
		CsToast.hide(getRootView ());
		cancel();
	}

	protected final void inflateLayout (final LayoutInflater inflater) {
		final int resId = getLayoutResId();
		View layout = inflater.inflate(((resId == 0) ? R.layout.cs_lay_under_construction : resId), null);

		final int flags = getWindowInsetsFlags();

		// Non-zero inset flags wrap the inflated layout in a vertical WindowInsetsLayout, so
		// rootView becomes the wrapper; inflatedWithWrapper records which case applied and is read
		// back by isInflated.
		if (flags != 0) {
			final WindowInsetsLayout fitWindowLayout = new WindowInsetsLayout(inflater.getContext());
			fitWindowLayout.setOrientation (LinearLayout.VERTICAL);
			fitWindowLayout.setFitsSystemWindowsAttributes(flags);

			fitWindowLayout.addView(layout);
			layout = fitWindowLayout;
			inflatedWithWrapper = true;
		} else {
			inflatedWithWrapper = false;
		}

		rootView = layout;
	}

	final boolean isInflated () {
		return inflatedWithWrapper;
	}

	protected int getWindowInsetsFlags () {
		return 0;
	}

	/**
	 * Gibt die Layout ID für das Layout dieses Subpages zurück. Soll beim Erben ueberschrieben werden. 0 zuruekgeben, falls Entwicklung noch nicht abgeschlossen erscheinen soll.
	 * 
	 * @return <b>0</b> ,stellt ein Baustellenschild dar
	 */
	abstract protected int getLayoutResId();

	/**
	 * Sucht eine View im RootView anhand ihrer ID.
	 * 
	 * @param id
	 *            ID der View.
	 */
	final protected <E extends View> E findViewOf(final int id) {
		// The cast is unchecked, so a wrong E shows up as a ClassCastException at the caller; all
		// find helpers return null before the layout is inflated.
		return (E)findViewInRoot(id);
	}

	protected final CsButton findCustomButton (final int id) {
		return (CsButton) findViewOf (id);
	}

	protected final CsTextView findCustomTextView (final int id) {
		return (CsTextView) findViewOf (id);
	}

	protected final CheckBox findCheckBox (final int id) {
		return (CheckBox) findViewOf (id);
	}

	protected final ListView findListView (final int id) {
		return (ListView) findViewOf (id);
	}

	protected final LinearLayout findLinearLayout (final int id) {
		return (LinearLayout) findViewOf (id);
	}

	protected final RelativeLayout findRelativeLayout (final int id) {
		return (RelativeLayout) findViewOf (id);
	}

	protected final TextView findTextView (final int id) {
		return (TextView) findViewOf (id);
	}

	protected final Button findButton (final int id) {
		return (Button) findViewOf (id);
	}

	protected final WebView findWebView (final int id) {
		return (WebView) findViewOf (id);
	}

	/**
	 * Consulted after a denial; returning true cancels the task and finishes the host activity.
	 */
	protected boolean shouldRetry(boolean afterTask) {
		return true;
	}

	private final void requestPermissions (final boolean afterTask) {
		final List<Permissions.PermissionType> permissionList = getPermissions (afterTask);
		// Null, the default, means this phase needs no permissions.
		if (permissionList == null) {
			return;
		}

		final int requestCode = getPermissionsRequestCode2 ();
		// A zero request code is refused and the task carries on without the permissions.
		if (requestCode == 0) {
			if (Logger.enabled) {
				Logger.error (this, "Permissions needed, but getPermissionsRequestCode() return 0!");
			}
			return;
		}

		final BaseActivity activity = getHostActivity ();
		if (activity != null) {
			final TableCallback permissionCallback = new TableCallback () {
				@Override
				public final void onTable (BaseActivity item, int requestCode, String[] permissions, int[] grantResults, boolean thisAction, boolean grantedAll) {
					// When thisAction is false, the denied permissions are shown, and if
					// shouldRetry allows, the task is cancelled and the host finished.
					if (!thisAction) {
						Permissions.showDeniedPermissions (item, permissions, grantResults);
						if (shouldRetry (afterTask)) {
							cancel ();
							finishActivity ();
						}
					}
					permissionPending = false;
				}
			};
			permissionPending = true;
			activity.requestPermissions (requestCode, permissionCallback, permissionList);

			// Spins on the worker thread until the callback clears permissionPending or the task
			// is stopped; a cancel inside the callback also ends it through isStopped.
			while (!isStopped () && permissionPending) {}

			// Cleared again so a wait ended by stopping leaves no pending state behind.
			permissionPending = false;
		}
	}

	protected List<Permissions.PermissionType> getPermissions (boolean afterTask) {
		return null;
	}

	protected int getPermissionsRequestCode2 () {
		return 0;
	}

	public void onActivityResult (int requestCode, int resultCode, Intent data) {

	}

	protected boolean onResultReceived (int requestCode, int resultCode, ActivityResultData result) {
		return false;
	}

	/**
	 * Fuehrt die Aufgabe in diesem Thread aus und meldet danach das Ende an den Listener, sofern nicht abgebrochen wurde.
	 */
	@Override
	public void run () {
		runTask (argument);

		// A stopped task skips the listener, so a cancelled subpage never reports completion.
		if (!isStopped()) {
			finishListener.onFinish (this);
		}
	}

	private final void runTask (final Object argument) {
		// notified is reset for each run; dispatchEvent sets it again only when an event is
		// actually delivered.
		notified = false;
		if (isStopped ()) {
			return;
		}

		// Non-blocking tasks always run onTask; a blocking task runs it only if inProgress was
		// still false, so a second run while busy goes straight to the wait.
		if (!blocking || !inProgress) {
			inProgress = true;
			requestPermissions (false);
			// A denial that cancelled the task in the first permission round prevents both onTask
			// and the second round.
			if (!isStopped ()) {
				onTask (argument);
				requestPermissions (true);
			}
		}

		// Polls every 100 ms while inProgress holds and the task is not stopped. A caught
		// interrupt is restored on the thread, so isStopped then reports true.
		while (blocking && isWorking() && !isStopped()) {
			try {
				sleep(100);
			} catch (InterruptedException ie) {
				Logger.logException(this, ie, true);
				interrupt();
			}
		}
	}

	protected abstract void onTask (final Object argument);

	private final void dispatchEvent (final int what, final Object argument) {
		if (!isStopped ()) {
			// A blocking task delivers events only while resumed; otherwise the event is dropped,
			// not queued.
			if (!blocking || resumed) {
				notified = true;
				onEvent (what, argument);
			}
		}
	}

	protected final void sendEvent (final int what) {
		dispatchEvent (what, argument);
	}

	protected abstract void onEvent (int what, Object argument);

	protected final void postAsyncEvent (final int what) {
		if (isStopped ()) {
			return;
		}

		// Calls onAsyncEvent on the calling thread with the same stop and resumed checks as
		// sendEvent, but without setting notified.
		if (!blocking || resumed) {
			onAsyncEvent (what, argument);
		}
	}

	protected abstract void onAsyncEvent (final int what, final Object argument);

	protected final boolean isHostFinishing () {
		// Having no host counts as not finishing.
		return ((getHostActivity () != null) ? getHostActivity ().isFinishing () : false);
	}

	/**
	 * Signalisiert, ob eine Arbeit im Hintergrund laeuft.
	 * 
	 * @return <b>true</b>:<br>
	 *         Eine Arbeit/Thread laeuft im Hintergrund.
	 *         <p>
	 *         <b>false</b>:<br>
	 *         Die Arbeit/der Thread ist beendet
	 */
	final synchronized private boolean isWorking () {
		return inProgress;
	}

	/**
	 * Registriert die View fuer ein Kontextmenue der Host-Activity.
	 */
	protected int registerContextMenu (View view) {
		// Requires a non-null host; returns 0 in every case.
		getHostActivity ().registerForContextMenu(view);
		return 0;
	}

	protected boolean onCreateOptionsMenu (Menu menu) {
		return false;
	}

	protected boolean onOptionsItemSelected (MenuItem item) {
		return false;
	}

	/**
	 * Veranlasst den Host, diesen Subpage neu zu laden.
	 */
	final protected void reloadHost() {
		getHostActivity ().reloadSubpage ();
	}

	public void onPause2 () {
		if (Logger.enabled) {
			Logger.info(this, "onPause()");
		}
	}

	public void onResume2 () {
		if (Logger.enabled) {
			Logger.info(this, "onResume()");
		}
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public final void cancel () {
		// The flag is set before interrupting, so isStopped reports true even if the interrupt
		// status is later cleared, for example by a caught InterruptedException.
		stopRequested = true;

		interrupt ();

		TaskRegistry.unregister (this);
	}

	final protected boolean isStopped () {
		// Either signal stops the task; isInterrupted reads the interrupt status without clearing
		// it.
		return (stopRequested || isInterrupted ());
	}

	final public boolean isNotified () {
		return notified;
	}

	final public Context getContext () {
		// The host activity serves as the Context, so this is null when there is no host.
		return getHostActivity ();
	}

	protected SubpageActivity<?> getHostActivity () {
		return host;
	}

	protected final Context getAppContext() {
		return getHostActivity ().getApplicationContext ();
	}

	final public AppContext getNavigator() {
		return getHostActivity ().getNavigator ();
	}

	protected final String getString(int id) {
		// Delegates to getStringWithDefault with an empty string as the default.
		return getStringWithDefault (id, "");
	}

	protected final String getStringWithDefault(int id, String defaultValue) {
		return StringUtils.getStringOr (getContext (), id, defaultValue);
	}

	/**
	 * Sucht eine View im RootView anhand ihrer ID.
	 * 
	 * @param id
	 *            ID der View.
	 */
	final protected <E extends View> E findViewInRoot(final int id) {
		if (rootView == null) {
			return null;
		} else {
			return (E) rootView.findViewById(id);
		}
	}

	protected final boolean checkConnectivity() {
		boolean result = false;
		// Returns true when stopped, non-blocking or resumed. Only a blocking task that is not
		// resumed fails: the host is finished, and while firstRun holds and the host is not
		// already finishing, a long no-connection toast is shown first.
		if (isStopped() || !blocking || resumed) {
			result = true;
		} else {
			if (firstRun && !isHostFinishing()) {
				CsToast.show(getHostActivity(), ResourceIds.cs_error_noInternetConnection_override, Toast.LENGTH_LONG);
			}
			getHostActivity().finish();
		}

		return result;
	}

	protected final void finishActivity () {
		final BaseActivity activity = getHostActivity ();
		// With no host there is nothing to finish.
		if (activity != null) {
			activity.finish ();
		}
	}
}
