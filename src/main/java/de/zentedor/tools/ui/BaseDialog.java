/*
 * Holds a dialog's configuration, drives its show and result life cycle, and saves it into a
 * Parcel so it can travel through an activity result. A caller picks the results it wants back and
 * hands the object to DialogManager. The showing side creates the platform dialog once through
 * createDialog and shows it, and every close path ends in deliverResult, which runs handleResult,
 * notifyDismissed and the listener in that order. storeResult then puts the object into the result
 * data only for the requested results, and restore reads it back on the caller's side. Subclasses
 * add their own fields by extending readState and writeState in matching order.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ContextThemeWrapper;

import app.plist.model.Model;
import app.R;
import app.util.ArrayUtils2;
import app.util2.BundleState;
import app.util2.BundleStore;
import app.util2.IntentExtras;
import app.util2.Logger;
import app.util2.ParcelUtils;
import de.zentedor.tools.ui.result.ActivityResultData;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDialog<DialogType> implements Model {

	/**
	 * Result sent when the dialog is cancelled rather than closed by a button; it is drCancel
	 * unless a parcel restores another value.
	 */
	private DialogResult defaultResult;
	/**
	 * Results for which storeResult hands this object back to the caller; null means none, so
	 * containsResult is false for every result.
	 */
	private EnumSet<DialogResult> resultSet;
	private List<String> tags;
	private boolean cancelable;
	private BundleState arguments;

	private boolean fullscreen;
	private boolean hidden;
	/**
	 * Guards createDialog so the subclass factory runs at most once per instance.
	 */
	private boolean initialized;

	private DialogResultListener resultListener;
	private DialogType dialog;
	private boolean firstShow;
	/**
	 * Lets notifyDismissed act only on its first call, although button clicks, the dismiss
	 * listener and deliverResult each call it.
	 */
	private boolean resultDelivered;

	/**
	 * Reads the dialog that storeResult put under "dialog". It returns null for null data or a
	 * missing entry; otherwise it reloads the classes of the arguments bundle with the given
	 * context before returning the dialog.
	 */
	public static final <Sub extends BaseDialog> Sub restore(Context context, ActivityResultData data) {
		@SuppressWarnings("unchecked")
		final Sub item = (data == null) ? null : (Sub) data.getParcelable("dialog");
		if (item != null) {
			item.attachContext(context);
		}
		return item;
	}

	public BaseDialog()
	{
		this.defaultResult = DialogResult.drCancel;
		this.resultSet = null;
		this.tags = null;
		this.cancelable = true;
		this.arguments = null;
		this.fullscreen = true;
		this.hidden = false;
		this.initialized = false;
		this.resultListener = null;
		this.dialog = null;
		this.firstShow = true;
		this.resultDelivered = false;
	}

	private final void storeInBundle(IntentExtras extras)
	{
		extras.putParcelable("dialog", this);
	}

	private final boolean containsResult(final DialogResult result)
	{
		return (resultSet == null) ? false : resultSet.contains(result);
	}

	protected abstract Activity getOwnerActivity(DialogType dialog);

	protected abstract DialogType createDialog(final Context context, final AtomicBoolean needsDialog);

	final void dismissCurrent()
	{
		if (dialog != null) { dismissDialog(dialog); }
	}

	public final void showInActivity(Activity activity, int requestCode, DialogResult result, DialogResult... results)
	{
		showWithResults(activity, requestCode, ArrayUtils2.enumSetOf(result, results));
	}

	public final void showWithResults(Activity activity, int requestCode, EnumSet<DialogResult> resultSet)
	{
		// Stored before launch so that storeResult, which runs on close, can check it.
		this.resultSet = resultSet;
		DialogManager.launch(activity, requestCode, this);
	}

	final void attachContext(Context context)
	{
		final BundleStore bundle = arguments;
		if (bundle != null) {
			bundle.loadClasses(context);
		}
	}

	final void showWithTheme(final Context context, final int themeId, final DialogResultListener resultListener)
	{
		this.resultListener = resultListener;
		// A theme id of 0 keeps the caller's context unwrapped; show always passes one of two
		// style ids.
		createDialog((themeId == 0) ? context : new ContextThemeWrapper(context, themeId));
		// dialog is null when the factory reported that no dialog is needed, or on a repeat call
		// after deliverResult cleared it; in both cases nothing is shown.
		if (dialog != null) {
			// cancel if the context's activity is missing or finishing
			final Activity activity = CsToast.getActivity(context);
			if ((activity == null) || activity.isFinishing()) {
				// Cancelling delivers defaultResult, so the listener still gets a result.
				cancel();
			} else {
				showDialog(context, dialog);
			}
		}
	}

	public final void show(Context context, DialogResultListener resultListener)
	{
		final int themeId = fullscreen ? R.style.Os_Theme_Fullscreen_LowTransparent : R.style.Os_Theme_Fullscreen_Transparent;
		showWithTheme(context, themeId, resultListener);
	}

	protected abstract void showDialog(Context context, DialogType dialog);

	/**
	 * Must read in the same order that writeState writes. When shown is false, only tags and
	 * arguments are read, and the other fields keep their constructor values.
	 */
	protected void readState(final Parcel parcel, final boolean shown)
	{
		if (shown) {
			this.defaultResult = ParcelUtils.readEnum(parcel, defaultResult);
			this.resultSet = ParcelUtils.readEnumSet(parcel, DialogResult.class);
			this.cancelable = ParcelUtils.readBoolean(parcel);
			this.fullscreen = ParcelUtils.readBoolean(parcel);
		}
		this.tags = ParcelUtils.readStringList(parcel);
		final Bundle bundle = ParcelUtils.readParcelable(parcel, Bundle.class);
		this.arguments = (bundle == null) ? null : new BundleState(bundle);
	}

	protected abstract void saveItems(BundleState bundle, String paramName);

	protected void onDialogResult(BaseActivity baseActivity, DialogResult closeResult) {}
	protected abstract void handleResult(DialogResult closeResult);

	final void storeResult(ActivityResultData dialogData, DialogResult closeResult)
	{
		// Example: with resultSet {drPositive}, a positive close puts this object into the data,
		// while a cancel removes any earlier entry.
		if (containsResult(closeResult)) {
			dialogData.putParcelable("dialog", this);
		} else {
			dialogData.remove("dialog");
		}
	}

	protected abstract void notifyItems(boolean hidden);

	public final BundleState getArguments()
	{
		if (this.arguments == null) {
			this.arguments = new BundleState(new Bundle());
		}
		return this.arguments;
	}

	final void createDialog(final Context context)
	{
		// needsDialog starts false and the subclass sets it; if it stays false, the built dialog
		// is dropped and dialog stays null.
		if (!initialized) {
			initialized = true;
			final AtomicBoolean needsDialog = new AtomicBoolean(false);
			this.dialog = createDialog(context, needsDialog);
			if (!needsDialog.get()) {
				this.dialog = null;
			}
		}
	}

	protected void writeState(final Parcel parcel, final boolean shown)
	{
		if (shown) {
			ParcelUtils.writeEnum(parcel, defaultResult);
			ParcelUtils.writeEnumSet(parcel, resultSet);
			ParcelUtils.writeBoolean(parcel, cancelable);
			ParcelUtils.writeBoolean(parcel, fullscreen);
		}
		ParcelUtils.writeStringList(parcel, tags);
		final Bundle bundle = (arguments == null) ? null : arguments.getBundle();
		ParcelUtils.writeParcelable(parcel, bundle);
	}

	protected abstract void restoreItems(BundleState bundle, String paramName);

	final void deliverResult(DialogResult closeResult)
	{
		// Order matters: subclass result handling runs first, then the one-time dismissal work
		// while dialog is still set, then the listener, and only then is the reference cleared.
		if (Logger.enabled) { Logger.debug(this, "showResult: " + closeResult.name()); }
		handleResult(closeResult);
		notifyDismissed();
		final DialogResultListener listener = this.resultListener;
		if (listener != null) {
			listener.onDialogResult(this, closeResult);
		}
		this.dialog = null;
	}

	protected abstract void prepareDialog(DialogType dialog);

	final void setHidden(boolean hidden)
	{
		this.hidden = hidden;
		notifyItems(hidden);
	}

	final DialogType getDialog()
	{
		return dialog;
	}

	public final void dismiss(Context context)
	{
		// Clearing resultSet means storeResult will not return this object for any result after a
		// dismiss.
		resultSet = null;
		DialogManager.remove(context, this);
	}

	protected abstract void dismissDialog(DialogType dialog);

	protected final void showOnce()
	{
		// onShowDialog runs on the first show only, and only when the dialog is cancelable.
		if (firstShow) {
			firstShow = false;
			if (cancelable) {
				onShowDialog();
			}
		}
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	final boolean isFullscreen()
	{
		return this.fullscreen;
	}

	final void notifyDismissed()
	{
		if (!resultDelivered) {
			resultDelivered = true;
			// Sets up the dialog and finishes its owner activity; skipped when there is no dialog.
			if (cancelable && (dialog != null)) {
				prepareDialog(dialog);
				CsToast.finishActivity(getOwnerActivity(dialog));
			}
		}
	}

	public final BaseDialog<DialogType> setTransparent()
	{
		this.fullscreen = false;
		return this;
	}

	final void cancel()
	{
		deliverResult(defaultResult);
	}

	protected abstract void onShowDialog();

	@Override
	public final void readFromParcel(Parcel parcel)
	{
		final boolean shown = ParcelUtils.readBoolean(parcel);
		readState(parcel, shown);
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags)
	{
		// The leading flag tells readFromParcel whether the visible-only fields follow; a hidden
		// dialog writes just tags and arguments.
		final boolean visible = !hidden;
		ParcelUtils.writeBoolean(parcel, visible);
		writeState(parcel, visible);
	}

	/**
	 * Registers itself on a platform Dialog for cancel, show and dismiss and forwards each event
	 * to the owner. Cancel delivers the default result, show triggers the first-show hook, and
	 * dismiss triggers the one-time dismissal work.
	 */
	protected static final class DialogStateListener implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener
	{

		private final BaseDialog<?> owner;

		DialogStateListener(final BaseDialog<?> owner, final Dialog dialog)
		{
			super();
			this.owner = owner;
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnDismissListener(this);
		}

		@Override
		public final void onCancel(DialogInterface dialog)
		{
			owner.cancel();
		}

		@Override
		public final void onDismiss(DialogInterface dialog)
		{
			if (dialog != null) {
				owner.notifyDismissed();
			}
		}

		@Override
		public final void onShow(DialogInterface dialog)
		{
			if (dialog != null) {
				owner.showOnce();
			}
		}

	}

}
