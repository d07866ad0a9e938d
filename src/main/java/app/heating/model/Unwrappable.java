/*
 * Marks types that can produce a value of their own type through unwrap(). The static helpers
 * apply it to a single value or to every element of a list.
 */
package app.heating.model;

import java.util.ArrayList;
import java.util.List;

public interface Unwrappable<T> {

    public T unwrap();

    public static final class UnwrapHelper {

        public static final <T extends Unwrappable<T>> T unwrapOne(T unwrappable) {

            return unwrappable == null ? null : unwrappable.unwrap();

        }

        public static final <T extends Unwrappable<T>> List<T> unwrapAll(List<T> unwrappables) {

            // A null list yields null, not an empty list. Null elements are not skipped, so
            // t.unwrap() throws NullPointerException on them.
            if (unwrappables == null) return null;
            // Results go into a new list in input order, and the input list itself is left
            // unchanged.
            List<T> res = new ArrayList<>(unwrappables.size());
            for (T t : unwrappables) {
                res.add(t.unwrap());
            }
            return res;

        }

    }

}
