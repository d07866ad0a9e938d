/*
 * Keeps one int that is either a literal or a resource id. The literal can only arrive by reading
 * a parcel, because the only setter is setResId. In parcel form this is a flag byte followed by a
 * single int, and resolve supplies the value on demand.
 */
package app.text.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelUtils;
import app.plist.model.Model;

import de.zentedor.tools.ui.CsToast;

/**
 * Holds either a literal int or a resource id that CsToast.getColor turns into an int on the
 * first resolve; the result is kept until the next setResId or parcel read.
 */
public final class ResourceText implements Model {

	public static final Parcelable.Creator<ResourceText> CREATOR = new ModelFactory<ResourceText>() {

		@Override
		protected final ResourceText newInstance() {
			return new ResourceText();
		}

		@Override
		public final ResourceText[] newArray(int size) {
			return new ResourceText[size];
		}

	};

	/**
	 * The literal, or the looked-up int once a resource has been resolved; setResId resets it to
	 * 0.
	 */
	private int text = 0;
	private int resId = 0;
	private boolean isResource = false;
	/**
	 * Raised before getColor runs, so a lookup that throws is not attempted again on the next
	 * call.
	 */
	private boolean resolved = false;

	public ResourceText() {
	}

	/**
	 * For a literal, nothing is looked up and the stored int is returned as is.
	 */
	public final int resolve(final Context context) {
		if (!this.resolved) {
			this.resolved = true;
			if (this.isResource) {
				this.text = CsToast.getColor(context, this.resId);
			}
		}
		return this.text;
	}

	public final void setResId(final int resId) {
		this.resId = resId;
		this.isResource = true;
		this.text = 0;
		this.resolved = false;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void readFromParcel(final Parcel source) {
		// Must read in the same order writeToParcel writes: the flag byte, then one int whose
		// meaning depends on the flag.
		this.isResource = ParcelUtils.readBoolean(source);
		final int textOrRes = ParcelUtils.readInt(source);
		if (this.isResource) {
			this.resId = textOrRes;
		}
		else {
			this.text = textOrRes;
		}
		this.resolved = false;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		ParcelUtils.writeBoolean(dest, this.isResource);
		// Only one of the two ints is written. A resource with id r writes byte 1 followed by r;
		// the looked-up value is dropped and is fetched again by resolve after reading.
		ParcelUtils.writeInt(dest, this.isResource ? this.resId : this.text);
	}

	public static final ResourceText readFrom(final Parcel source) {
		return ParcelUtils.readParcelable(source, ResourceText.class);
	}

	public static final void writeTo(final Parcel dest, final ResourceText value) {
		ParcelUtils.writeParcelable(dest, value);
	}

}
