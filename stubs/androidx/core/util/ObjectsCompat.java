// Stand-in for androidx.core.util.ObjectsCompat (androidx.core is not served here): only the
// member the app calls.
package androidx.core.util;

import java.util.Objects;

public final class ObjectsCompat {

    private ObjectsCompat() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
