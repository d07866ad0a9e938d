/*
 * Parcelable model that holds a kind, a value and a label, filled either through set or by reading
 * a Parcel.
 */
package app.util2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.storage.Kind;
import app.plist.model.ModelBase;

public final class Item implements ModelBase {

	public Item() {
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public final String getLabel() {
		return label;
	}

	public final String getValue() {
		return value;
	}

	public final Kind getType() {
		return type;
	}

	/**
	 * Overwrites all three fields and returns this item, so calls can be chained.
	 */
	public final Item set(Kind type, String value, String label) {
		this.type = type;
		this.value = value;
		this.label = label;
		return this;
	}

	/**
	 * Writes the kind as an int, then the value, then the label. The Parcel constructor reads them
	 * in that same order, so both must change together.
	 */
	@Override
	public final void writeToParcel(Parcel out, int flags) {
		out.writeInt(Kind.toValue(type));
		out.writeString(value);
		out.writeString(label);
	}

	public Item(Parcel in) {
		this.type = Kind.fromValue(in.readInt());
		this.value = in.readString();
		this.label = in.readString();
	}

	public static final Parcelable.Creator<Item> CREATOR = new ModelBase.ModelBaseCreator<Item>() {

		@Override
		public Item createFromParcel(Parcel in) {
			return new Item(in);
		}

		@Override
		public final Item[] newArray(int size) {
			return new Item[size];
		}
	};

	private String value, label;
	private Kind type;
}
