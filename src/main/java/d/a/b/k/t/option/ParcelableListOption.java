/*
 * Holds Parcelable items that name themselves through NameProvider and labels each item by its
 * displayName. Because T is generic, the code can't find a Creator for it at read time. So of
 * records the class name of a CreatorHolder subclass. writeItems puts that name before the typed
 * list, and readItems builds the holder from the name to get the Creator that reads the list back.
 * Without a class name, writeItems writes only a null marker and no list.
 */
package d.a.b.k.t.option;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util2.AppInfo;
import app.util2.ParcelUtils;
import d.a.b.k.t.label.NameProvider;
import d.a.b.k.t.option.base.ListOptionBase;

import java.util.List;

public final class ParcelableListOption<T extends Parcelable & NameProvider> extends ListOptionBase<T> {

    public static final Parcelable.Creator<ParcelableListOption> CREATOR = new ModelFactory<ParcelableListOption>() {
        @Override
        protected final ParcelableListOption newInstance() {
            return new ParcelableListOption();
        }

        @Override
        public final ParcelableListOption[] newArray(int size) {
            return new ParcelableListOption[size];
        }
    };

    public static final <T extends Parcelable & NameProvider> ParcelableListOption<T> of(Class<? extends CreatorHolder<T>> clazz, List<T> items) {
        ParcelableListOption<T> opt = new ParcelableListOption<>();
        // If AppInfo.createInstanceByName can't produce an instance for this name later, readItems
        // yields null items.
        opt.className = AppInfo.getClassName(clazz);
        opt.setItems(items);
        return opt;
    }

    // Name of the CreatorHolder class used to rebuild the items from a parcel.
    private String className = null;

    @Override
    protected final String labelFor(Context context, T item) {
        return item.displayName(context);
    }

    @Override
    protected final List<T> readItems(Parcel parcel) {
        // Read order matches writeItems: class name first, then the list; a null name ends the
        // read with no items.
        className = ParcelUtils.readString(parcel);
        if (className == null) {
            return null;
        }
        CreatorHolder holder = AppInfo.createInstanceByName(CreatorHolder.class, className);
        return (holder != null) ? ParcelUtils.readTypedList(parcel, holder.creator()) : null;
    }

    @Override
    protected final void writeItems(Parcel parcel, int flags, List<T> items) {
        if (className != null) {
            ParcelUtils.writeString(parcel, className);
            ParcelUtils.writeTypedList(parcel, items);
        } else {
            ParcelUtils.writeNull(parcel);
        }
    }

    /**
     * Subclasses supply the Creator for T; readItems creates one of them by its class name when
     * reading.
     */
    public static abstract class CreatorHolder<T> {

        protected abstract Parcelable.Creator<T> creator();
    }
}
