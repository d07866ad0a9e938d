package app.ui.wheel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ListHelper;
import app.util2.ParcelUtils;

import d.a.b.k.t.label.ItemSource;
import d.a.b.k.t.option.base.BaseOption;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel list which stores the actual wheel selection as
 * {@linkplain #getItemAt(int, Class) item instance}.
 */
public final class WheelItemList extends WheelGroup {

    public static final Parcelable.Creator<WheelItemList> CREATOR = new ModelFactory<WheelItemList>() {
        @Override
        protected final WheelItemList newInstance() {
            return new WheelItemList();
        }
        @Override
        public final WheelItemList[] newArray(int size) {
            return new WheelItemList[size];
        }
    };

    /**
     * Holds one entry per wheel item: the item under that wheel's current visible tick, or null
     * when it is not parcelable. The list itself is null when there are no items.
     */
    protected ArrayList<Parcelable> selectedItems = null;

    /**
     * Gets the wheel option's item at the specified item index, which has to be the custom class type.
     *
     * @param index the item's index starting from 0
     * @param cls   the custom class type, which must be parcelable
     * @param <T>   the specified class type
     * @return the custom item instance, or <code>null</code> if the type does not match
     */
    @SuppressWarnings("unchecked")
    public final <T extends Parcelable> T getItemAt(int index, Class<T> cls) {
        final Object element = ListHelper.getOrNull(selectedItems, index);
        if (element == null) {
            return null;
        }
        // A value of another type gives null rather than a ClassCastException.
        return cls.isInstance(element) ? (T) element : null;
    }

    /**
     * Attaches an option to the internal list. An associated item is created and returned.
     * @param option the option to be added to the list
     * @param <S>    the item type
     * @param <T>    the option type
     * @return the appended wheel item
     */
    public final <S extends Parcelable, T extends BaseOption & ItemSource<S>> WheelItem addElement(T option) {
        // Each option gets its own new wheel item, so each wheel holds one option.
        final WheelItem item = addNewItem();
        item.addElement(option);
        return item;
    }

    @Override
    protected final void readState(Parcel par, boolean full) {
        super.readState(par, full);
        // Written after the group items, so it is read last.
        selectedItems = ParcelUtils.readParcelableList(par);
    }

    @Override
    protected final void writeState(Parcel par, boolean full) {
        super.writeState(par, full);
        ParcelUtils.writeNullableList(par, selectedItems);
    }

    @Override
    protected final void onItemsChanged() {
        super.onItemsChanged();
        final List<WheelItem> items = getItems();
        final int count = items.size();
        // With no items, the selection is reset to null.
        if (count <= 0) {
            selectedItems = null;
            return;
        }
        if (selectedItems == null) {
            selectedItems = new ArrayList<>(count);
        } else {
            selectedItems.ensureCapacity(count);
        }
        // remove additional item
        while (selectedItems.size() > count) {
            // Removing at index count on each pass trims from the end. For example, 5 entries for
            // 3 items lose the last 2.
            selectedItems.remove(count);
        }
        // append missing item instances
        while (selectedItems.size() < count) {
            selectedItems.add(null);
        }
        // update any changes
        for (int index = 0; index < count; index++) {
            final WheelItem opt = items.get(index);
            Parcelable src = null;
            if (opt != null) {
                // The visible tick picks the option, and the same tick is passed to getItem.
                final int tick = opt.getVisibleOffset();
                final BaseOption element = opt.getElement(tick);
                if (element instanceof ItemSource) {
                    final Object item = ((ItemSource) element).getItem(tick);
                    if (item instanceof Parcelable) {
                        src = (Parcelable) item;
                    }
                }
            }
            selectedItems.set(index, src);
        }
    }
}
