/*
 * Builds an AlertDialog from an optional title and up to three buttons whose labels are text
 * objects, and leaves the body to subclasses through buildDialog. Each button knows its own
 * result: a click runs the owner's dismissal work, closes the dialog and delivers that result.
 * createDialog tells the base class a dialog is needed when the title or any button label formats
 * to non-empty text. The fluent setters create the title and buttons on demand, and the Parcel
 * form appends cancelability, title and each button after the base fields.
 */
package de.zentedor.tools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;

import app.plist.model.Sequenced;
import app.res.ResourceIds;
import app.text.model.CompositeText;
import app.util.StringUtils;
import app.util2.ParcelUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ExtensionType is meant to be the concrete subclass itself, as in ItemDialogBuilder, so the
 * fluent setters can return this cast to it.
 */
public abstract class ConfigurableDialog<ExtensionType extends ConfigurableDialog<?>> extends BaseDialog<AlertDialog> {

	private static final class NegativeButton extends ButtonConfig
	{
		NegativeButton(final ConfigurableDialog<?> owner)
		{
			super(owner, DialogResult.drNegative);
		}

		@Override
		final void setButton(final AlertDialog.Builder dialogBuilder, final DialogInterface.OnClickListener onClickListener, final String text)
		{
			dialogBuilder.setNegativeButton(text, onClickListener);
		}
	}

	private static final class NeutralButton extends ButtonConfig
	{
		NeutralButton(final ConfigurableDialog<?> owner)
		{
			super(owner, DialogResult.drNeutral);
		}

		@Override
		final void setButton(final AlertDialog.Builder dialogBuilder, final DialogInterface.OnClickListener onClickListener, final String text)
		{
			dialogBuilder.setNeutralButton(text, onClickListener);
		}
	}

	private static final class PositiveButton extends ButtonConfig
	{
		PositiveButton(final ConfigurableDialog<?> owner)
		{
			super(owner, DialogResult.drPositive);
		}

		@Override
		final void setButton(final AlertDialog.Builder dialogBuilder, final DialogInterface.OnClickListener onClickListener, final String text)
		{
			dialogBuilder.setPositiveButton(text, onClickListener);
		}
	}

	/**
	 * Holds the shared button logic; subclasses choose only the result and which builder slot
	 * receives the label. Only the label goes into the parcel, because the subclass type fixes the
	 * result.
	 */
	private static abstract class ButtonConfig implements DialogInterface.OnClickListener, Sequenced
	{

		/**
		 * Writes a presence flag before the label so readState knows whether to rebuild that
		 * button.
		 */
		public static final void writeButton(Parcel parcel, ButtonConfig button)
		{
			if (button == null) {
				ParcelUtils.writeBoolean(parcel, false);
			} else {
				ParcelUtils.writeBoolean(parcel, true);
				button.writeTo(parcel);
			}
		}

		private final ConfigurableDialog<?> owner;
		private final DialogResult result;
		private final CompositeText label;

		ButtonConfig(final ConfigurableDialog<?> owner, final DialogResult result)
		{
			this.owner = owner;
			this.result = result;
			this.label = new CompositeText();
		}

		final CompositeText getLabel()
		{
			return label;
		}

		abstract void setButton(AlertDialog.Builder dialogBuilder, DialogInterface.OnClickListener onClickListener, String text);

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			// The dismissal work runs before dialog.dismiss, so the call from the dismiss listener
			// and the one inside deliverResult find it already done and do nothing.
			owner.notifyDismissed();
			dialog.dismiss();
			owner.deliverResult(result);
		}

		public final void readFrom(final Parcel parcel)
		{
			label.readFromParcel(parcel);
		}

		final boolean applyTo(final Context context, final AlertDialog.Builder dialogBuilder)
		{
			final String text = label.getFormatted(context);
			// An empty label adds no button and returns false, so it does not count toward needing
			// a dialog.
			if (StringUtils.isNotEmpty(text)) {
				setButton(dialogBuilder, this, text);
				return true;
			}
			return false;
		}

		public final void writeTo(final Parcel parcel)
		{
			label.writeToParcel(parcel, 0);
		}

	}

	private CompositeText titleText;
	private PositiveButton positiveButton;
	private NegativeButton negativeButton;
	private NeutralButton neutralButton;
	/**
	 * Passed to AlertDialog.Builder.setCancelable; it is separate from the base class's own
	 * cancelable flag.
	 */
	private boolean cancelable2;
	/**
	 * Created once, so the listeners are registered on the first dialog built only.
	 */
	private DialogStateListener stateListener;

	public ConfigurableDialog()
	{
		this.cancelable2 = true;
		this.titleText = null;

		this.positiveButton = null;
		this.negativeButton = null;
		this.neutralButton = null;

		this.stateListener = null;
	}

	protected abstract AlertDialog buildDialog(Context context, AlertDialog.Builder dialogBuilder, AtomicBoolean needsDialog);

	@Override
	protected final AlertDialog createDialog(final Context context, final AtomicBoolean needsDialog)
	{
		// Starts false and is turned on by any non-empty title or applied button; buildDialog may
		// add its own reason. Example: no title and only a positive label "OK" gives true.
		needsDialog.set(false);
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setCancelable(cancelable2);
		if (titleText != null) {
			final String title = titleText.getFormatted(context);
			dialogBuilder.setTitle(title);
			needsDialog.set(needsDialog.get() || StringUtils.isNotEmpty(title));
		}
		if (negativeButton != null) {
			final boolean applied = negativeButton.applyTo(context, dialogBuilder);
			needsDialog.set(applied || needsDialog.get());
		}
		if (positiveButton != null) {
			final boolean applied = positiveButton.applyTo(context, dialogBuilder);
			needsDialog.set(applied || needsDialog.get());
		}
		if (neutralButton != null) {
			final boolean applied = neutralButton.applyTo(context, dialogBuilder);
			needsDialog.set(applied || needsDialog.get());
		}
		// The subclass receives the builder with title and buttons already set and returns the
		// dialog built from it. On the first call that dialog must be non-null, since the state
		// listener registers on it.
		final AlertDialog dialog = this.buildDialog(context, dialogBuilder, needsDialog);
		if (stateListener == null) {
			stateListener = new DialogStateListener(this, dialog);
		}
		return dialog;
	}

	@SuppressWarnings("unchecked")
	public final ExtensionType setNegativeText(final int negativeTextResId)
	{
		getNegativeButton().setResource(negativeTextResId);
		return (ExtensionType) this;
	}

	@Override
	protected final void prepareDialog(AlertDialog dialog)
	{
		CsToast.setupDialog(dialog);
	}

	@Override
	protected void readState(final Parcel parcel, final boolean shown)
	{
		super.readState(parcel, shown);
		// Mirrors writeState: cancelable, title, then the positive, negative and neutral buttons,
		// each behind its presence flag; a false flag leaves that button null.
		if (shown) {
			this.cancelable2 = ParcelUtils.readBoolean(parcel);
			this.titleText = CompositeText.read(parcel);
			if (ParcelUtils.readBoolean(parcel)) {
				this.positiveButton = new PositiveButton(this);
				this.positiveButton.readFrom(parcel);
			} else { this.positiveButton = null; }
			if (ParcelUtils.readBoolean(parcel)) {
				this.negativeButton = new NegativeButton(this);
				this.negativeButton.readFrom(parcel);
			} else { this.negativeButton = null; }
			if (ParcelUtils.readBoolean(parcel)) {
				this.neutralButton = new NeutralButton(this);
				this.neutralButton.readFrom(parcel);
			} else { this.neutralButton = null; }
		}
	}

	@SuppressWarnings("unchecked")
	public final ExtensionType setNeutralText(final int neutralTextResId)
	{
		getNeutralButton().setResource(neutralTextResId);
		return (ExtensionType) this;
	}

	@Override
	protected final void dismissDialog(final AlertDialog dialog)
	{
		dialog.dismiss();
	}

	@Override
	protected void writeState(final Parcel parcel, final boolean shown)
	{
		super.writeState(parcel, shown);
		if (shown) {
			ParcelUtils.writeBoolean(parcel, this.cancelable2);
			CompositeText.write(parcel, titleText);
			// Buttons are written in the order positive, negative, neutral, which is the order
			// readState expects.
			ButtonConfig.writeButton(parcel, positiveButton);
			ButtonConfig.writeButton(parcel, negativeButton);
			ButtonConfig.writeButton(parcel, neutralButton);
		}
	}

	@SuppressWarnings("unchecked")
	public final ExtensionType setPositiveText(final int positiveTextResId)
	{
		getPositiveButton().setResource(positiveTextResId);
		return (ExtensionType) this;
	}

	@SuppressWarnings("unchecked")
	public final ExtensionType setTitleText(final int titleResId)
	{
		getTitle().setResource(titleResId);
		return (ExtensionType) this;
	}

	/**
	 * Creating the button here means that setting its label also puts it in the parcel and offers
	 * it to the builder; the neutral and positive getters work the same way.
	 */
	public final CompositeText getNegativeButton()
	{
		if (negativeButton == null) {
			negativeButton = new NegativeButton(this);
		}
		return negativeButton.getLabel();
	}

	public final CompositeText getNeutralButton()
	{
		if (neutralButton == null) {
			neutralButton = new NeutralButton(this);
		}
		return neutralButton.getLabel();
	}

	public final CompositeText getPositiveButton()
	{
		if (positiveButton == null) {
			positiveButton = new PositiveButton(this);
		}
		return positiveButton.getLabel();
	}

	/**
	 * Created lazily, so a title set through the returned text is both shown and saved.
	 */
	public final CompositeText getTitle()
	{
		if (titleText == null) {
			titleText = new CompositeText();
		}
		return titleText;
	}

	@SuppressWarnings("unchecked")
	public final ExtensionType setCancelButton()
	{
		setNegativeText(ResourceIds.config_cs_tools_string_cancel);
		return (ExtensionType) this;
	}

	@SuppressWarnings("unchecked")
	public final ExtensionType setOkButton()
	{
		setPositiveText(ResourceIds.config_cs_tools_string_ok);
		return (ExtensionType) this;
	}

	@SuppressWarnings("unchecked")
	public ExtensionType setNotCancelable()
	{
		// The AlertDialog then cannot be cancelled with the back key; the base class's cancelable
		// flag is not changed here.
		this.cancelable2 = false;
		return (ExtensionType) this;
	}

}
