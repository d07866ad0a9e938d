/*
 * Lets an object supply a display string, resolved with an Android Context.
 */
package d.a.b.k.t.label;

import android.content.Context;

public interface NameProvider {

    String displayName(Context context);
}
