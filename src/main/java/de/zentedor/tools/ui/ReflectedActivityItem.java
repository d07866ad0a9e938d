/*
 * A base class for screen logic hosted by a CsReflectedActivity: setActivity must attach the
 * activity before any method that forwards to it (content view, finish, UI thread, extras,
 * reflection flag). It keeps a result code and result data: initState loads them from saved state
 * or launch extras, saveState writes them back under the same keys, and onFinish2 passes them,
 * optionally run through a ResultCallback built from the extras, to activity.setResult when
 * reflection is enabled. Writes to the result and the handoff in onFinish2 synchronize on the
 * item, so the code and data are seen as one pair.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.Intent;

import app.R;
import app.util2.ActivityArgs;
import app.util2.BundleState;
import app.util2.BundleStore;
import app.util2.IntentExtras;
import app.util2.Logger;
import app.util2.AppContext;
import de.zentedor.tools.ui.actionbar.ActionBarConfig;
import de.zentedor.tools.ui.result.ActivityResultData;
import de.zentedor.tools.ui.support.ResultCallback;

public abstract class ReflectedActivityItem implements AppContext.ContextListener {

	/**
	 * The same id keys serve in the launch extras and in the saved state, which lets initState
	 * read the result from either.
	 */
	private static final int RESULT_CODE_EXTRA_KEY = R.id.cs_intent_extra_id_reflected_activity_item_result_code;
	private static final int RESULT_DATA_EXTRA_KEY = R.id.cs_intent_extra_id_reflected_activity_item_result_data;

	private CsReflectedActivity<?> activity;

	/**
	 * Built only when reflection is enabled at initState; otherwise the stored data is passed
	 * through unchanged.
	 */
	private ResultCallback resultCallback = null;
	/**
	 * Null means no code has been stored; getResultCode then reports 0.
	 */
	private Integer resultCode = null;
	private ActivityResultData resultData = null;

	protected final void finishActivity() {
		if (Logger.enabled)
			Logger.debug(this, "finish()");

		activity.finish();
	}

	protected final void setContentView(int layoutResId) {
		activity.setContentView(layoutResId);
	}

	protected final void storeResult(int resultCode, ActivityResultData resultData) {
		synchronized (this) {
			this.resultCode = resultCode;
			this.resultData = resultData;
		}
	}

	protected boolean canGoBack() {
		return false;
	}

	protected ActionBarConfig createLayoutHelper() {
		return null;
	}

	public final Context getContext() {
		return activity;
	}

	protected final IntentExtras getExtras() {
		return activity.getIntentExtras();
	}

	protected final int getResultCode() {
		return (resultCode == null ? 0 : resultCode.intValue());
	}

	protected void initState(ActivityArgs argz) {
		if (Logger.enabled)
			Logger.debug(this, "onCreate()");

		IntentExtras args = getExtras();
		// A code written by saveState wins over the launch extras, together with its data.
		BundleStore<?> results = (argz.getInteger(RESULT_CODE_EXTRA_KEY) != null ? argz : args);

		resultCode = results.getInteger(RESULT_CODE_EXTRA_KEY);

		resultData = ActivityResultData.fromIntent((Intent) results.getParcelable(RESULT_DATA_EXTRA_KEY));

		// The callback always comes from the launch extras, never from saved state.
		resultCallback = (isReflectionEnabled() ? ResultCallback.fromExtras(getContext(), args) : null);
	}

	protected void saveState(BundleState state) {
		// Null fields are not written, so after a restart without a stored code initState falls
		// back to the launch extras.
		if (resultCode != null)
			state.putInt(RESULT_CODE_EXTRA_KEY, resultCode.intValue());

		if (resultData != null)
			state.putParcelable(RESULT_DATA_EXTRA_KEY, resultData.toIntent());
	}

	protected final boolean canSaveResult() {
		return true;
	}

	protected boolean shouldShowBackButton() {
		return false;
	}

	final void setActivity(CsReflectedActivity<?> activity) {
		this.activity = activity;
	}

	protected final void runOnUiThread(Runnable action) {
		activity.runOnUiThread(action);
	}

	@SuppressWarnings("static-method")
	protected boolean onActivityResult(int requestCode, int resultCode, ActivityResultData resultData) {
		// TO-BE-IMPLEMENTED: by successors

		return false;
	}

	@SuppressWarnings("static-method")
	public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean cachedResultUsed, boolean cachedResultHandled) {
		// TO-BE-IMPLEMENTED: by successors

		return false;
	}

	protected final CsReflectedActivity<?> getActivity() {
		return activity;
	}

	protected final boolean isReflectionEnabled() {
		return activity.isReflectionEnabled();
	}

	protected void onFinish2() {
		if (Logger.enabled)
			Logger.debug(this, "onFinish()");

		if (isReflectionEnabled()) {
			synchronized (this) {
				// Example: with nothing stored the code is 0 and the data null, so setResult(0,
				// null) is called unless the callback returns data.
				int resultCode = getResultCode();

				ActivityResultData resultData;
				if (this.resultCallback == null)
					resultData = this.resultData;
				else
					resultData = this.resultCallback.processResult(getContext(), resultCode, this.resultData);

				Intent data;
				if (resultData == null)
					data = null;
				else
					data = resultData.toIntent();

				activity.setResult(resultCode, data);
			}
		}
	}

	protected void onResume3() {
		if (Logger.enabled)
			Logger.debug(this, "onResume()");
	}

	protected void onStart2() {
		if (Logger.enabled)
			Logger.debug(this, "onStart()");
	}

	protected final void setResultCode(int resultCode) {
		synchronized (this) {
			this.resultCode = resultCode;
			// Clearing the data keeps earlier data from being sent with the new code.
			this.resultData = null;
		}
	}
}
