/*
 * Keeps keyed integer totals with optional display names and carries them through Parcels.
 * ItemList adds entries only for positive values and non-empty keys. It merges a repeated key,
 * matched without regard to case, into the existing entry. toTree wraps the whole list as one
 * parcelable option in a WheelItemList. openProduct reads the first entry back from such a tree
 * and opens the product page for its key. writeToParcel and the Parcel constructor must keep the
 * same field order: value, name, key.
 */
package app.dose;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.plant.setup.PlantSetup;
import app.util.StringUtils;
import app.ui.wheel2.WheelBase;
import app.ui.wheel2.WheelItemList;
import d.a.b.k.t.label.NameProvider;
import d.a.b.k.t.option.ParcelableListOption;
import app.util2.AppContext;
import app.util2.ParcelUtils;
import app.plist.model.ModelBase;

import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;

import java.util.ArrayList;

public final class ItemEntry implements ModelBase, NameProvider {

    public static final Parcelable.Creator<ItemEntry> CREATOR = new ModelBase.ModelBaseCreator<ItemEntry>() {

        @Override
        public ItemEntry createFromParcel(Parcel source) {
            return new ItemEntry(source);
        }

        @Override
        public ItemEntry[] newArray(int size) {
            return new ItemEntry[size];
        }
    };

    private int value;
    private String name;
    private final String key;

    /**
     * An empty name is stored as null, so getDisplayName falls back to the key and accumulate can
     * still fill the name in later.
     */
    private ItemEntry(int value, String name, String key) {
        this.value = value;
        this.name = StringUtils.isEmpty(name) ? null : name;
        this.key = key;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other would mix up the fields.
     */
    private ItemEntry(Parcel source) {
        value = ParcelUtils.readInt(source);
        name = ParcelUtils.readString(source);
        key = ParcelUtils.readString2(source);
    }

    /**
     * Adds to the running total and keeps the first non-empty name. For example, adding (3, empty,
     * "A") and then (2, "Pump", "a") gives value 5 and name "Pump".
     */
    private void accumulate(int value, String name) {
        this.value += value;
        if (this.name == null && StringUtils.isNotEmpty(name)) {
            this.name = name;
        }
    }

    public final int getValue() {
        return value;
    }

    @Override
    public String displayName(Context context) {
        return getDisplayName();
    }

    public final String getKey() {
        return key;
    }

    /**
     * Falls back to the key when no name was ever supplied.
     */
    public final String getDisplayName() {
        return name == null ? key : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeInt(dest, value);
        ParcelUtils.writeString(dest, name);
        ParcelUtils.writeString2(dest, key);
    }

    public static final class ItemList extends ArrayList<ItemEntry> {

        private final AppContext source;
        /**
         * When false, addItem accepts only keys that StringUtils.matchesDigits accepts. Repeated
         * keys are merged either way.
         */
        private boolean mergeDuplicates;

        public ItemList(AppContext source, boolean mergeDuplicates) {
            this.source = source;
            this.mergeDuplicates = mergeDuplicates;
        }

        /**
         * Returns the tree's element at index 0 read as an ItemEntry, or null when the tree is not
         * a WheelItemList.
         */
        private static ItemEntry itemOf(WheelBase tree) {
            if (tree instanceof WheelItemList) {
                return ((WheelItemList) tree).getItemAt(0, ItemEntry.class);
            }
            return null;
        }

        /**
         * Searches the list in order and returns the first entry whose key matches without regard
         * to case.
         */
        private ItemEntry findByKey(String key) {
            for (ItemEntry element : this) {
                if (element.getKey().equalsIgnoreCase(key)) {
                    return element;
                }
            }
            return null;
        }

        /**
         * Does nothing when no entry can be read from the tree; otherwise it opens the page built
         * from the entry's key.
         */
        public static final void openProduct(Context context, WheelBase tree) {
            ItemEntry value = itemOf(tree);
            if (value != null) {
                UiSubpageActivity.start(context, PlantSetup.productUrl(value.getKey()));
            }
        }

        /**
         * Wraps the whole list as a single element, with ItemCreator supplying the Parcel creator.
         * The label returned by getLabel is discarded.
         */
        public final WheelBase toTree() {
            WheelItemList tree = new WheelItemList();
            tree.addElement(ParcelableListOption.of(ItemCreator.class, this)).getLabel();
            return tree;
        }

        /**
         * Resolves the display name from source by typeIndex only for positive values; addItem
         * then applies its own checks.
         */
        public void addWithTypeIndex(int value, int typeIndex, String key) {
            if (value > 0) {
                addItem(value, source.getString(typeIndex), key);
            }
        }

        /**
         * Skips zero or negative values and empty keys. A key already in the list adds its value
         * to that entry instead of creating a second one.
         */
        public final void addItem(int value, String name, String key) {
            if (value > 0 && StringUtils.isNotEmpty(key) && (mergeDuplicates || StringUtils.matchesDigits(key))) {
                ItemEntry existingEntry = findByKey(key);
                if (existingEntry == null) {
                    add(new ItemEntry(value, name, key));
                } else {
                    existingEntry.accumulate(value, name);
                }
            }
        }

        public AppContext getSource() {
            return source;
        }

        /**
         * Gives ParcelableListOption the CREATOR it needs to rebuild ItemEntry objects from a
         * Parcel.
         */
        public static final class ItemCreator extends ParcelableListOption.CreatorHolder<ItemEntry> {

            @Override
            protected Parcelable.Creator<ItemEntry> creator() {
                return ItemEntry.CREATOR;
            }
        }
    }
}
