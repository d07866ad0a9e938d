/*
 * Stores Parcelable items for an option, exposes them by position through ItemSource, and labels
 * each one through labelFor. Items are kept as a list; every path that sets the list also clears
 * itemArray. If writeToParcel finds itemArray set, it turns it into the list. Subclasses choose
 * the wire format through readItems and writeItems, which run after the base fields.
 */
package d.a.b.k.t.option.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.ArrayUtils;
import app.util.ListHelper;
import d.a.b.k.t.label.ItemSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ListOptionBase<T extends Parcelable> extends BaseOption implements ItemSource<T> {

    private List<T> items = null;
    private T[] itemArray = null;

    protected abstract String labelFor(Context context, T item);

    protected final void setItems(List<T> items) {
        this.items = ListHelper.castList(items);
        itemArray = null;
        // The count follows the list size given here, so later changes to the list aren't
        // reflected in the count.
        setCount(ListHelper.sizeOf(items));
    }

    @Override
    protected final String buildLabel(Context context, int position) {
        T item = getItem(position);
        return (item != null) ? labelFor(context, item) : null;
    }

    @Override
    public final T getItem(int position) {
        // Reads the list when set, otherwise itemArray.
        return (items != null) ? ListHelper.getOrNull(items, position) : ArrayUtils.elementAt(itemArray, position);
    }

    @Override
    public final void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        itemArray = null;
        items = readItems(parcel);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        if (items == null) {
            if (itemArray != null) {
                // Arrays.asList wraps the array as a fixed-size list without copying it.
                items = Arrays.asList(itemArray);
                itemArray = null;
            }
            if (items == null) {
                // An empty list is substituted so writeItems never receives null.
                items = new ArrayList<>();
            }
        }
        writeItems(parcel, flags, items);
    }

    protected abstract List<T> readItems(Parcel parcel);

    protected abstract void writeItems(Parcel parcel, int flags, List<T> list);
}
