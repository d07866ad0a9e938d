/*
 * Helpers for lists that may be null. They turn lists into arrays, read elements with bounds
 * checks, cast lists and report sizes, and a null list is treated as absent rather than as an
 * error. Bounds-checked reads go through getOrNull, then getOrDefault, then hasIndex, then
 * isValidIndex, so a null list, a negative index or an index past the end all yield the default.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

public final class ListHelper {

    /**
     * Each element is unboxed from Float, so a null element throws NullPointerException. A null
     * list returns null.
     */
    public static final float[] toFloatArray(@Nullable List<Float> list) {
        if (list != null) {
            float[] l = new float[list.size()];
            for (int i = 0; i < l.length; i++) l[i] = list.get(i);
            return l;
        }
        return null;
    }

    public static final String[] toStringArray(@Nullable List<String> list) {
        return (list != null) ? toStringArray2(list) : null;
    }

    public static final int[] toIntArray(@Nullable List<Integer> list) {
        if (list != null) {
            int[] l = new int[list.size()];
            for (int i = 0; i < l.length; i++) l[i] = list.get(i);
            return l;
        }
        return null;
    }

    /**
     * Requires a non-null list and copies the elements in order. toStringArray adds the null check
     * in front of it.
     */
    public static final String[] toStringArray2(@NonNull List<String> list) {
        String[] l = new String[list.size()];
        for (int i = 0; i < l.length; i++) l[i] = list.get(i);
        return l;
    }

    @Nullable
    public static final <T> T getOrDefault(@Nullable List<T> list, int index, T defaultValue) {
        return (hasIndex(list, index)) ? list.get(index) : defaultValue;
    }

    @Nullable
    public static final <T> T getOrNull(@Nullable List<T> list, int index) {
        return ListHelper.getOrDefault(list, index, null);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static final <Super, Sub extends Super> List<Super> castList(@Nullable List<Sub> list) {
        return (list != null) ? (List<Super>) list : null;
    }

    public static final boolean hasIndex(@Nullable List<?> list, int index) {
        return (list != null) && (isValidIndex(list, index));
    }

    public static final boolean isNullOrEmpty(@Nullable final Collection<?> c) {
        return (c == null || c.isEmpty());
    }

    public static final boolean isValidIndex(@NonNull List<?> list, int index) {
        return (index >= 0) && (index < list.size());
    }

    /**
     * A null list counts as 0, for example to decide whether any attachments exist.
     */
    public static final int sizeOf(@Nullable List<?> list) {
        return (list != null) ? list.size() : 0;
    }
}
