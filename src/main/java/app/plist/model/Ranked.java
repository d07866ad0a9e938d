/*
 * Types exposing an integer rank. ArrayAccess forwards indexed array reads to ArrayUtils2.get.
 */
package app.plist.model;

import app.util.ArrayUtils2;

public interface Ranked {
    int rank();

    final class ArrayAccess {
        public static final <E extends Ranked> E get(E[] values, int index) {
            return ArrayUtils2.get(values, index);
        }
    }

}
