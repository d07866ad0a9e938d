/*
 * Stores enum constants as an option's items and labels each one through the subclass's labelFor.
 * setItems keeps the caller's array and records the enum class name. After a parcel read, the
 * constants come back as a list rebuilt from that name. getItem reads whichever of the two is set,
 * preferring the list. The class name is written first, and only a non-null name is followed by
 * the constants.
 */
package d.a.b.k.t.option.base;

import android.content.Context;
import android.os.Parcel;

import app.util2.AppInfo;
import app.util2.ParcelUtils;
import app.util.ArrayUtils;
import app.util.ListHelper;

import java.util.List;

public abstract class EnumOptionBase extends BaseOption {

    private List<Enum<?>> enumList = null;
    private Enum<?>[] enumArray = null;
    private String enumClassName = null;

    protected abstract String labelFor(Context context, Enum<?> item);

    protected final <E extends Enum<E>> void setItems(Class<E> enumClass, E[] items) {
        // The name is what lets readFromParcel rebuild constants of the right enum type.
        enumClassName = AppInfo.getClassName(enumClass);
        enumList = null;
        // The caller's array is stored as given and the count is taken from its length.
        enumArray = items;
        setCount(ArrayUtils.lengthOf(items));
    }

    private Enum<?> getItem(int position) {
        return (enumList != null) ? ListHelper.getOrNull(enumList, position) : ArrayUtils.elementAt(enumArray, position);
    }

    @Override
    protected final String buildLabel(Context context, int position) {
        Enum<?> item = getItem(position);
        return (item != null) ? labelFor(context, item) : null;
    }

    @Override
    public final void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        enumClassName = ParcelUtils.readString(parcel);
        enumArray = null;
        // A null class name means no constants follow, so none are read.
        enumList = (enumClassName != null) ? ParcelUtils.readEnumList(parcel, enumClassName) : null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        ParcelUtils.writeString(parcel, enumClassName);
        if (enumClassName != null) {
            // Writes the list if a read left one; otherwise it writes the array set by setItems.
            if (enumList != null) {
                ParcelUtils.writeEnumList(parcel, enumList);
            } else {
                ParcelUtils.writeEnumArray(parcel, enumArray);
            }
        }
    }
}
