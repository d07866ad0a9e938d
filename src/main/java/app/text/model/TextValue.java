/*
 * A text piece that holds either a literal string or a string resource id. On first use, getText
 * looks the resource up once and then passes the text once through process. Here process returns
 * the text unchanged, but subclasses may override it. The setters reset the flags that guard these
 * two steps. A parcel holds the flag, then either the id or the literal with its processed state.
 */
package app.text.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.util2.ParcelUtils;

public class TextValue extends TextPart {

	public static final Parcelable.Creator<TextValue> CREATOR = new ModelFactory<TextValue>() {

		@Override
		protected final TextValue newInstance() {
			return new TextValue();
		}

		@Override
		public final TextValue[] newArray(final int size) {
			return new TextValue[size];
		}

	};

	private String text = null;
	private int resId = 0;
	private boolean isResource = false;
	private boolean resolved = false;
	/**
	 * True once process has been applied to text; this stops an overriding process from running
	 * twice on the same string.
	 */
	private boolean processed = false;

	public TextValue() {
		super();
	}

	public final TextValue setResId(final int resId) {
		this.resId = resId;
		this.isResource = true;
		this.text = null;
		this.resolved = false;
		this.processed = false;
		return this;
	}

	@Override
	public final String getText(final Context context) {
		// Resolution runs before processing, so the processed result replaces the resource string
		// in text. Later calls then return it directly with neither step repeated.
		if (!this.resolved) {
			this.resolved = true;
			if (this.isResource) {
				this.text = StringUtils.getStringOr2(context, this.resId, null);
			}
		}
		if (!this.processed) {
			final String text = this.text;
			this.text = this.process(text);
			this.processed = true;
		}
		return this.text;
	}

	protected String process(final String text) {
		return text;
	}

	/**
	 * resolved is left as is; with isResource false, the resolve step changes nothing on the next
	 * getText.
	 */
	public final TextValue setText(final String text) {
		this.text = text;
		this.isResource = false;
		this.resId = 0;
		this.processed = false;
		return this;
	}

	@Override
	public final void readFromParcel(final Parcel source) {
		this.isResource = ParcelUtils.readBoolean(source);
		// A resource id is read with processed false so that its string is fetched and processed
		// afresh. A literal keeps its written processed flag, so text processed before writing is
		// not processed again.
		if (this.isResource) {
			this.resId = ParcelUtils.readInt(source);
			this.processed = false;
		}
		else {
			this.text = ParcelUtils.readString(source);
			this.processed = ParcelUtils.readBoolean(source);
		}
		this.resolved = false;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		ParcelUtils.writeBoolean(dest, this.isResource);
		if (this.isResource) {
			ParcelUtils.writeInt(dest, this.resId);
		}
		else {
			ParcelUtils.writeString(dest, this.text);
			ParcelUtils.writeBoolean(dest, this.processed);
		}
	}

}
