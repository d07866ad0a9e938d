/*
 * Labels positions with plain strings carried inside the parcel itself, so no Context is needed to
 * resolve them. The holder keeps either a String array or a List. readFrom fills the array and
 * clears the list. On the first write, writeTo turns the list into an array and drops it, so
 * afterwards only the array is used. Lookups pass null as the fallback, so a position past either
 * end gets a null label.
 */
package d.a.b.k.t.option;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelUtils;
import app.plist.model.Sequenced;
import app.util.ArrayUtils;
import app.util.ListHelper;
import d.a.b.k.t.option.base.BaseOption;

import java.util.List;

public final class StringArrayOption extends BaseOption {

    public static final Parcelable.Creator<StringArrayOption> CREATOR = new ModelFactory<StringArrayOption>() {
        @Override
        protected final StringArrayOption newInstance() {
            return new StringArrayOption();
        }

        @Override
        public final StringArrayOption[] newArray(int size) {
            return new StringArrayOption[size];
        }
    };

    private final StringArrayHolder holder = new StringArrayHolder();

    @Override
    protected final String buildLabel(Context context, int position) {
        // The Context is not passed on, since the strings are stored rather than looked up.
        return holder.labelAt(position);
    }

    @Override
    public final void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must follow super, matching writeToParcel: base fields first, then the strings.
        holder.readFrom(in);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        holder.writeTo(out);
    }

    private static final class StringArrayHolder implements Sequenced {

        private String[] values = null;
        private List<String> list = null;

        final String labelAt(int position) {
            // The array is preferred when both are set, and writeTo leaves only the array.
            return (values != null) ? ArrayUtils.elementAtOr(values, position, null) : (list != null) ? ListHelper.getOrDefault(list, position, null) : null;
        }

        @Override
        public final void readFrom(Parcel src) {
            values = ParcelUtils.readStringArray(src);
            list = null;
        }

        @Override
        public final void writeTo(Parcel dest) {
            // The conversion happens once; after it the array is both written and used for labels.
            if (values == null) {
                values = ListHelper.toStringArray(list);
                list = null;
            }
            ParcelUtils.writeStringArray(dest, values);
        }
    }
}
