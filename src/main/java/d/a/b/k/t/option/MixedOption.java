/*
 * Labels positions from one of two sources: a list of int ids, each resolved alone through
 * StringUtils.getString, or one int id resolved to a whole string array through
 * StringUtils.getStringArray. The option owns a MixedHolder, and that holder keeps at most one of
 * the two sources set. When writing, the holder puts a tag before the source's data, so reading
 * knows which source to rebuild. With ids, the count is set when they are assigned. With a string
 * array, onAttach resets the count from the array's length once a Context is available.
 */
package d.a.b.k.t.option;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelUtils;
import app.plist.model.Sequenced;
import app.util.ArrayUtils;
import app.util.ListHelper;
import app.util.StringUtils;
import d.a.b.k.t.option.base.BaseOption;

import java.util.ArrayList;
import java.util.List;

public final class MixedOption extends BaseOption {

    public static final Parcelable.Creator<MixedOption> CREATOR = new ModelFactory<MixedOption>() {
        @Override
        protected final MixedOption newInstance() {
            return new MixedOption();
        }

        @Override
        public final MixedOption[] newArray(int size) {
            return new MixedOption[size];
        }
    };

    /**
     * This is the only factory, so a new option starts with an id list; a string-array source is
     * only ever created by readFromParcel meeting the KEY_STRING tag.
     */
    public static final MixedOption of(List<Integer> ids) {
        MixedOption opt = new MixedOption();
        opt.setIds(ids);
        return opt;
    }

    /**
     * Created with the option and final, so it is never null; its contents change only through
     * assign and readFrom.
     */
    private final MixedHolder holder = new MixedHolder();

    private void setIds(List<Integer> ids) {
        holder.assign(this, ids);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only a string-array source changes the count here; an id-list source already set it in
        // assign, and applyTo ignores it.
        holder.applyTo(context, this);
    }

    @Override
    protected final String buildLabel(Context context, int position) {
        // The position arrives already shifted by the base class offset, so it indexes the source
        // directly.
        return holder.labelAt(context, position);
    }

    @Override
    public final void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must follow super, matching writeToParcel: base fields first, then the holder's tag and
        // data.
        holder.readFrom(in);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        holder.writeTo(out);
    }

    private static final class MixedHolder implements Sequenced {

        // Parcel tags telling which source follows; -1 means none.
        private static final int KEY_IDS = 0;
        private static final int KEY_STRING = 1;

        private IdListRef resources = null;
        private StringResourceRef strings = null;

        final String labelAt(Context context, int position) {
            // Ids win if both were set, though assign and readFrom each leave at most one source
            // non-null.
            return (resources != null) ? resources.labelAt(context, position) : (strings != null) ? strings.labelAt(context, position) : null;
        }

        final void applyTo(Context context, MixedOption option) {
            if (strings != null) {
                strings.applyTo(context, option);
            }
        }

        @Override
        public final void readFrom(Parcel src) {
            // The tag chooses the source; -1 or any other unknown value clears both, so every
            // later label is null.
            switch (ParcelUtils.readInt(src)) {
                case KEY_IDS:
                    resources = new IdListRef();
                    resources.readFrom(src);
                    strings = null;
                    break;
                case KEY_STRING:
                    resources = null;
                    strings = new StringResourceRef();
                    strings.readFrom(src);
                    break;
                default:
                    resources = null;
                    strings = null;
                    break;
            }
        }

        final void assign(MixedOption option, List<Integer> ids) {
            // Dropping the string-array source makes writeTo emit KEY_IDS; an existing IdListRef
            // is reused and reset by its own assign.
            strings = null;
            if (resources == null) {
                resources = new IdListRef();
            }
            resources.assign(option, ids);
        }

        @Override
        public final void writeTo(Parcel dest) {
            // Mirrors readFrom: tag, then payload; with no source only -1 is written.
            if (resources != null) {
                ParcelUtils.writeInt(dest, KEY_IDS);
                resources.writeTo(dest);
            } else if (strings != null) {
                ParcelUtils.writeInt(dest, KEY_STRING);
                strings.writeTo(dest);
            } else {
                ParcelUtils.writeInt(dest, -1);
            }
        }
    }

    private static final class StringResourceRef implements Sequenced {

        private int resourceId = 0;
        /**
         * Filled on first use and kept; readFrom clears it, so a newly read resourceId is resolved
         * again.
         */
        private String[] cache = null;

        private final String[] resolve(Context context) {
            if (cache == null) {
                cache = StringUtils.getStringArray(context, resourceId);
            }
            return cache;
        }

        final String labelAt(Context context, int position) {
            return ArrayUtils.elementAt(resolve(context), position);
        }

        final void applyTo(Context context, MixedOption option) {
            option.setCount(ArrayUtils.lengthOf(resolve(context)));
        }

        @Override
        public final void readFrom(Parcel src) {
            // Only the id travels in the parcel; the strings are resolved again from it after
            // reading.
            resourceId = ParcelUtils.readInt(src);
            cache = null;
        }

        @Override
        public final void writeTo(Parcel dest) {
            ParcelUtils.writeInt(dest, resourceId);
        }
    }

    private static final class IdListRef implements Sequenced {

        /**
         * After assign only idList is set; after readFrom or any writeTo only ids is set.
         */
        private int[] ids = null;
        private List<Integer> idList = null;
        /**
         * Holds one slot per source position; null marks a slot not yet resolved.
         */
        private List<String> labelCache = null;

        // Labels are resolved lazily and cached per position.
        final String labelAt(Context context, int position) {
            if (labelCache == null) {
                labelCache = new ArrayList<>();
                // The size comes from whichever source is set; with neither, the cache stays
                // empty.
                int size = (ids != null) ? ids.length : (idList != null) ? idList.size() : 0;
                for (int i = 0; i < size; i++) {
                    labelCache.add(null);
                }
            }
            if (!ListHelper.hasIndex(labelCache, position)) {
                return null;
            }
            String label = labelCache.get(position);
            // A slot whose lookup gave null stays null, so that position is looked up again on the
            // next call.
            if (label == null) {
                int id = 0;
                if (ids != null) {
                    id = ids[position];
                } else if (idList != null) {
                    id = idList.get(position);
                }
                label = StringUtils.getString(context, id);
                labelCache.set(position, label);
            }
            return label;
        }

        @Override
        public final void readFrom(Parcel src) {
            ids = ParcelUtils.readIntArray(src);
            idList = null;
            labelCache = null;
        }

        final void assign(MixedOption option, List<Integer> idList) {
            // The count comes from the list before the list is stored; the caller's list reference
            // is kept as given, and the old ids and cache are dropped.
            option.setCount(ListHelper.sizeOf(idList));
            ids = null;
            labelCache = null;
            this.idList = idList;
        }

        @Override
        public final void writeTo(Parcel dest) {
            // On the first write the list is turned into an int array and dropped, so later writes
            // and labelAt use ids, the same form readFrom produces.
            if (ids == null) {
                ids = ListHelper.toIntArray(idList);
                idList = null;
            }
            ParcelUtils.writeIntArray(dest, ids);
        }
    }
}
