/*
 * Base for an item that is parceled with a visibility flag and builds its view at most once.
 * inflate calls createView only while nothing is cached and runs onViewCreated for a non-null
 * view. Subclasses add their own parcel data through writeExtras and readExtras, which run after
 * the flag and receive its value.
 */
package d.a.b.k.t.view;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import app.util2.ParcelUtils;
import app.plist.model.Model;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ParcelableViewItem implements Model {

    private boolean visible = true;

    /**
     * Null until inflate first runs; the wrapper lets a null view be told apart from no attempt
     * yet.
     */
    private AtomicReference<View> cachedView = null;

    protected abstract View createView(Context context, ViewGroup parent);

    public final ParcelableViewItem setVisible(boolean visible) {
        // Returns this so calls can be chained.
        this.visible = visible;
        return this;
    }

    protected void onViewCreated(Context context, View view) {

    }

    protected void readExtras(Parcel dest, boolean visible) {

    }

    // Creates the view only once; a null result is cached as well.
    public final void inflate(Context context, ViewGroup parent) {
        if (cachedView == null) {
            View view = createView(context, parent);
            cachedView = new AtomicReference<>(view);
            if (view != null) {
                onViewCreated(context, view);
            }
        }
    }

    protected void writeExtras(Parcel dest, boolean visible) {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void readFromParcel(Parcel src) {
        visible = ParcelUtils.readBoolean(src);
        // The flag is read first to match writeToParcel's order, then passed on to the subclass.
        readExtras(src, visible);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeBoolean(dest, visible);
        writeExtras(dest, visible);
    }
}
