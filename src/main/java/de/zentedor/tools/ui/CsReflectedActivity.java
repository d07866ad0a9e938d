/*
 * Hosts a pluggable page inside an activity. The intent carries the class name of a
 * ReflectedActivityItem subclass; initState builds the item from that name and binds it to the
 * activity. After that, each permission, result, action bar, lifecycle and back/finish callback is
 * offered to the item first and falls back to BaseActivity otherwise. The concrete activity only
 * chooses, through getReflectedClass, which base type the name is created against. If creation
 * returns null or the item's initState throws ItemFinishException, a toast is shown and the
 * activity finishes, and reflectedItem stays null so later callbacks take their default paths.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.widget.Toast;

import app.R;
import app.util2.ActivityArgs;
import app.util2.AppInfo;
import app.util2.BundleState;
import app.util2.IntentExtras;
import app.util2.Logger;
import de.zentedor.tools.ui.actionbar.ActionBarConfig;
import de.zentedor.tools.ui.result.ActivityResultData;
import de.zentedor.tools.ui.support.ItemFinishException;

public abstract class CsReflectedActivity<ReflectedType extends ReflectedActivityItem> extends BaseActivity {

	/**
	 * Ready-made host for plain ReflectedActivityItem subclasses; its two nested final classes
	 * differ only in the activity class their createIntent puts into the intent.
	 */
	public static abstract class SimpleActivity extends CsReflectedActivity<ReflectedActivityItem> {
		@Override
		protected Class<ReflectedActivityItem> getReflectedClass() {
			return ReflectedActivityItem.class;
		}

		public static final class OsTransparent extends SimpleActivity {
			public static final IntentExtras createIntent(
					Context anyContext,
					Class<? extends ReflectedActivityItem> classReflectedItem
			) {
				return CsReflectedActivity.createIntent(
						anyContext,
						OsTransparent.class,
						classReflectedItem
				);
			}
		}

		public static final class OsLowTransparent extends SimpleActivity {
			public static final IntentExtras createIntent(
					Context anyContext,
					Class<? extends ReflectedActivityItem> classReflectedItem
			) {
				return CsReflectedActivity.createIntent(
						anyContext,
						OsLowTransparent.class,
						classReflectedItem
				);
			}
		}
	}

	/**
	 * Resource id reused as the extra key for the item class name: putSubpageClass writes it and
	 * initState reads it back from the same intent.
	 */
	private static final int intentExtraSubpageClass = R.id.cs_intent_extra_id_subpage_class;

	/**
	 * Builds an intent aimed at classOfActivity and stores the item class name in it, so that
	 * activity can later recreate the item by name.
	 */
	protected static IntentExtras createIntent(
			Context anyContext,
			Class<? extends CsReflectedActivity> classOfActivity,
			Class<? extends ReflectedActivityItem> classReflectedItem
	) {
		final IntentExtras intent = new IntentExtras(anyContext, classOfActivity);
		putSubpageClass(classReflectedItem, intent);
		return intent;
	}

	/**
	 * Setzt die zu verwendende Klasse fuer den reflektierten Subpage Typ
	 */
	private static final void putSubpageClass(
			Class<? extends ReflectedActivityItem> type,
			IntentExtras intent
	) {
		intent.putString(intentExtraSubpageClass, AppInfo.getClassName (type));
	}

	/**
	 * Null before initState, after failed creation or an ItemFinishException, and after onDestroy;
	 * every callback below checks it before delegating.
	 */
	private ReflectedType reflectedItem = null;

	/**
	 * A null exception means the item could not be created at all, so a fixed platform string is
	 * shown in place of an exception message.
	 */
	private final void showErrorAndFinish(Exception exception) {

		if (exception == null) {
			CsToast.show(this, android.R.string.httpErrorUnsupportedScheme, Toast.LENGTH_SHORT);
		} else {
			CsToast.show(this, exception.getLocalizedMessage(), Toast.LENGTH_SHORT);
		}

		super.finish();
	}

	protected abstract Class<? extends ReflectedType> getReflectedClass ();

	@Override
	final public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults,
			boolean thisAction,
			boolean grantedAll
	) {
		// The item gets the first chance; only with no item, or when it returns false, does
		// BaseActivity handle the permission result.
		if (reflectedItem == null || !reflectedItem.onPermissionsResult(requestCode, permissions, grantResults, thisAction, grantedAll))
			super.onRequestPermissionsResult(requestCode, permissions, grantResults, thisAction, grantedAll);
	}

	@Override
	final protected void onBeforeCreateItem (BundleState state) {
		super.onBeforeCreateItem(state);
		// The item, when present, adds its own state to the same bundle after the base class has
		// had its turn.
		if (reflectedItem != null)
			reflectedItem.saveState(state);
	}

	@Override
	final protected void initState (ActivityArgs savedState) {
		super.initState (savedState);
		final String subpageClass = getIntentExtras().getString(
				intentExtraSubpageClass
		);

		// Creates the instance by name against getReflectedClass; a null result is treated as
		// failure just below.
		reflectedItem = AppInfo.createInstanceByName(
				getReflectedClass (),
				subpageClass
		);

		// Falls kein Subpage Typ reflektiert wurde, Fehler anzeigen und Activity beenden
		if (reflectedItem == null) {
			if (Logger.enabled)
				Logger.error(this, "could not reflect item: " + subpageClass);
			showErrorAndFinish(null);
			return;
		}

		// The activity is attached before the item's initState runs, so that call can already
		// reach its host.
		reflectedItem.setActivity(this);

		try {
			reflectedItem.initState (savedState);
		} catch (ItemFinishException itemFinish) {
			Logger.logException(this, itemFinish, true);
			// Cleared before the error path so the callbacks that still arrive while the activity
			// finishes fall back to the base behaviour.
			reflectedItem = null;
			if (Logger.enabled)
				Logger.error(this, "could not finish onCreateItem successfully: " + subpageClass);
			showErrorAndFinish(itemFinish);
		}
	}

	@Override
	final protected boolean onResultReceived (int resultCode, int resultStatus, ActivityResultData data) {
		// True means the item consumed the result; otherwise the base class handles it.
		if (reflectedItem != null && reflectedItem.onActivityResult(resultCode, resultStatus, data)) {
			if (Logger.enabled)
				Logger.debug(reflectedItem, "onActivityResult succeeded");
			return true;
		}

		return super.onResultReceived (resultCode, resultStatus, data);
	}

	@Override
	final protected ActionBarConfig getTopBar () {
		// The item's config wins; a missing item or a null config falls back to the base top bar.
		final ActionBarConfig layoutHelper = (reflectedItem == null) ? null : reflectedItem.createLayoutHelper();
		return (layoutHelper == null) ? super.getTopBar() : layoutHelper;
	}

	@Override
	final protected void onDestroy () {
		if (Logger.enabled && reflectedItem != null)
			Logger.debug(reflectedItem, "Reflected: onDestroy()");
		// The reference is dropped before the base teardown runs, so later checks see no item.
		reflectedItem = null;

		super.onDestroy();
	}

	@Override
	final protected void onResume () {
		super.onResume ();

		if (reflectedItem != null)
			reflectedItem.onResume3();
	}

	@Override
	final protected void onStart () {
		super.onStart();

		if (reflectedItem != null)
			reflectedItem.onStart2();
	}

	@Override
	final protected void onStop () {
		if (Logger.enabled && reflectedItem != null)
			Logger.debug(reflectedItem, "Reflected: onStop()");
		super.onStop();
	}

	@Override
	final protected void onBackNavigation () {
		// The base back navigation runs only when an item is present and reports no back button;
		// with no item nothing happens. ReflectedItemBase always reports true, so for its
		// subclasses this branch is never taken.
		if (reflectedItem != null && !reflectedItem.shouldShowBackButton ()) {
			super.onBackNavigation ();
		}
	}

	@Override
	final protected void finishWithResult() {
		if (reflectedItem != null) {
			// An item that cannot save its result blocks finishing entirely: neither onFinish2 nor
			// the base finishWithResult runs. Without an item the base runs directly.
			if (!reflectedItem.canSaveResult()) {
				if (Logger.enabled)
					Logger.debug(this, "reflected item is not finishable");
				return;
			}

			reflectedItem.onFinish2();
		}

		super.finishWithResult();
	}

	@Override
	final protected void onUserLeaveReflectedItem () {
		// Same shape as onBackNavigation: the base runs only when an item is present and canGoBack
		// is false, which never happens for ReflectedItemBase.
		if (reflectedItem != null && !reflectedItem.canGoBack ()) {
			super.onUserLeaveReflectedItem();
		}
	}

	/**
	 * Base for items that use a default ActionBarConfig and derive both the back button and the
	 * back check from canGoBack.
	 */
	public static abstract class ReflectedItemBase extends ReflectedActivityItem {
		@Override
		final protected ActionBarConfig createLayoutHelper () {
			return ActionBarConfig.create ();
		}

		protected abstract boolean isReadyToFinish ();

		@Override
		final protected boolean shouldShowBackButton () {
			return canGoBack ();
		}

		@Override
		final protected boolean canGoBack () {
			// Returns true either way; when isReadyToFinish is false, the popup transition is
			// applied to the host activity first.
			if (!isReadyToFinish ()) {
				ActivityAnimations.applyPopupTransition (getActivity ());
			}

			return true;
		}
	}
}
