/*
 * Base type for the pieces CompositeText joins. Subclasses supply getText. The static helpers
 * write a list with each entry's class name, so that readList can rebuild the right subclass.
 */
package app.text.model;

import android.content.Context;
import android.os.Parcel;

import app.util2.ParcelUtils;
import app.plist.model.Model;

import java.util.List;

public abstract class TextPart implements Model {

	public TextPart() {
		super();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public abstract String getText(final Context context);

	public static final void readList(final Parcel source, final List<TextPart> list) {
		ParcelUtils.readInto(source, list);
	}

	public static final void writeList(final Parcel dest, final List<TextPart> list) {
		ParcelUtils.writeParcelableItems(dest, list);
	}

}
