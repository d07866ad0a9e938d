/*
 * Concrete wheel that keeps its items in one list created in the constructor, so getItems and
 * getItemsRef both return that same live list and never null. Its parcel state is the base state
 * followed by the typed item list, and readState reads the list back in the same order after the
 * base fields.
 */
package app.ui.wheel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelGroup extends WheelBase {

    public static final Parcelable.Creator<WheelGroup> CREATOR = new ModelFactory<WheelGroup>() {
        @Override
        protected final WheelGroup newInstance() {
            return new WheelGroup();
        }
        @Override
        public final WheelGroup[] newArray(int size) {
            return new WheelGroup[size];
        }
    };

    /**
     * Never reassigned, and both add methods append to it in place.
     */
    private final List<WheelItem> items;

    public WheelGroup() {
        super();
        items = new ArrayList<>();
    }

    @Override
    protected void readState(Parcel par, boolean full) {
        super.readState(par, full);
        ParcelUtils.readTypedInto(par, items, WheelItem.CREATOR);
    }

    public final WheelGroup addItem(WheelItem item) {
        items.add(item);
        return this;
    }

    /**
     * Creates and appends an empty item, returning it so the caller can fill it directly.
     */
    public final WheelItem addNewItem() {
        final WheelItem result = new WheelItem();
        items.add(result);
        return result;
    }

    @Override
    public final List<WheelItem> getItems() {
        return items;
    }

    @Override
    protected void writeState(Parcel par, boolean full) {
        super.writeState(par, full);
        ParcelUtils.writeTypedList(par, items);
    }

    @Override
    protected final List<WheelItem> getItemsRef() {
        return items;
    }
}
