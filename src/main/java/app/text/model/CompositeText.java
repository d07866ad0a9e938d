/*
 * Joins an ordered list of TextPart pieces into one string on demand, skipping any piece whose
 * text is null. Every way of adding a piece goes through addPart, which drops the cached result.
 * setText and setResource first empty the list and then add one piece. getText builds the joined
 * string once and reuses it until the next add. Parcelling writes only the pieces, using
 * TextPart's list helpers, and never the cached string.
 */
package app.text.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.util2.ParcelUtils;
import app.plist.model.Model;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class CompositeText implements Model {

	public static final Parcelable.Creator<CompositeText> CREATOR = new ModelFactory<CompositeText>() {

		@Override
		protected final CompositeText newInstance() {
			return new CompositeText();
		}

		@Override
		public final CompositeText[] newArray(final int size) {
			return new CompositeText[size];
		}

	};

	/**
	 * Pieces in insertion order; getText concatenates them in this same order.
	 */
	private final ArrayList<TextPart> parts = new ArrayList<TextPart>();

	/**
	 * A null field means the text has not been joined yet. A holder whose value is null records
	 * that no piece produced text, so that outcome is cached too and the loop is not rerun.
	 */
	private AtomicReference<String> cache = null;

	public CompositeText() {
	}

	private final void clearCache() {
		this.cache = null;
	}

	public final CompositeText addResource(final int resId) {
		final TextValue res = new TextValue();
		res.setResId(resId);
		return this.addPart(res);
	}

	/**
	 * addText and addResource both route through here, so the cache is dropped whenever the list
	 * grows.
	 */
	public final CompositeText addPart(final TextPart part) {
		this.parts.add(part);
		this.clearCache();
		return this;
	}

	public final CompositeText addText(final String text) {
		final TextValue val = new TextValue();
		val.setText(text);
		return this.addPart(val);
	}

	/**
	 * Example: pieces yielding "a", null and "b" give "ab". If every piece yields null, the result
	 * is null rather than "", because the builder is only created on the first non-null piece.
	 */
	public final String getText(final Context context) {
		final AtomicReference<String> cache = this.cache;
		String text = null;
		if (cache != null) {
			text = cache.get();
		}
		else {
			StringBuilder sb = null;
			for (final TextPart part : this.parts) {
				final String str = part.getText(context);
				if (str != null) {
					if (sb == null) {
						sb = new StringBuilder();
					}
					sb.append(str);
				}
			}
			this.cache = new AtomicReference<String>(sb != null ? sb.toString() : null);
			text = this.cache.get();
		}
		return text;
	}

	public final String getFormatted(final Context context) {
		return StringUtils.nullToEmpty(this.getText(context));
	}

	public final void setResource(final int resId) {
		// Clearing first leaves exactly the one new piece in the list.
		this.parts.clear();
		this.addResource(resId);
	}

	public final void setText(final String text) {
		this.parts.clear();
		this.addText(text);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void readFromParcel(final Parcel source) {
		// Appends the parcelled pieces to the current list; any entry whose class can't be loaded
		// is dropped.
		TextPart.readList(source, this.parts);
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		TextPart.writeList(dest, this.parts);
	}

	public static final CompositeText read(final Parcel source) {
		return ParcelUtils.readParcelable(source, CompositeText.class);
	}

	public static final void write(final Parcel dest, final CompositeText composite) {
		ParcelUtils.writeParcelable(dest, composite);
	}

}
