// Stand-in for androidx.core.util.ObjectsCompat (androidx.core is not served here): only the
// members the app calls.
package androidx.core.util;

import java.util.Objects;

/**
 * Delegates both methods to java.util.Objects.
 */
public final class ObjectsCompat {

    private ObjectsCompat() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hashCode(Object o) {
        return Objects.hashCode(o);
    }
}
