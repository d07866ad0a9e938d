package app.ui.item;

import android.content.Context;
import android.os.Parcel;
import android.view.View;

import app.plist.model.Model;
import app.util2.BundleState;
import app.util2.ParcelUtils;

import de.zentedor.tools.ui.ItemDialogBuilder;

/**
 * Base for a model that owns one Android view. The view exists only after attachView; before that,
 * view is null and isFocusable returns false. The parcel holds one boolean flag, then whatever
 * writeState writes for that flag.
 */
public abstract class ViewItem<E extends View> implements Model {

    // the hosted view instance, which is created by createView(Context)
    protected E view;

    /**
     * Sets the parcel mode. A visible item writes with full set to false, so only the fields a
     * subclass writes regardless of the flag are stored.
     */
    private boolean visible = false;

    /**
     * Gets this view item's UI component.
     *
     * @return the wrapped view instance
     */
    public final E getView() {
        return view;
    }

    /**
     * Gets a value indicating whether the view item can request focus.
     *
     * @return <code>true</code>, if the view item is focusable; otherwise <code>false</code>
     */
    public boolean isFocusable() {
        return (view != null) && view.isFocusable();
    }

    /**
     * Gets a value indicating whether the view is editable, i.e. can be modified by the user.
     *
     * @return <code>true</code>, if the view is editable; otherwise <code>false</code>
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * Creates the view to be displayed in the UI to represent this item.
     *
     * @param ctx   the context
     * @return the newly created view instance
     */
    protected abstract E createView(Context ctx);

    /**
     * Creates this item's view with the given context and keeps it as the item's view.
     *
     * @param context   the current UI context
     * @param dialog    the parent dialog
     * @return the created view
     */
    public final E attachView(Context context, ItemDialogBuilder dialog) {
        // Each call creates a new view and replaces the stored one.
        return (view = createView(context));
    }

    /**
     * Reads the view item's state from a parcel. Overridden versions should read parent's values by calling
     * <code>super.readState(parcel, full)</code>.
     *
     * @param parcel    the parcel to read from
     * @param full      indicates whether to read all values, or ignore some
     */
    protected void readState(Parcel parcel, boolean full) {
    }

    /**
     * Binds the view item to a bundle state, allowing to be persisted and restored. A typical implementation would call
     * {@linkplain BundleState#restoreView(String, android.view.View) restoreView(String, View)} and then update the
     * UI representation with the new value.
     *
     * @param state     the bundle state
     * @param key       the unique key of this view item
     */
    public abstract void bindValue(BundleState state, String key);

    /**
     * Sets a value indicating whether the view item is visible. A visible item writes only its partial state
     * to a parcel.
     *
     * @param value    <code>true</code>, if the view item is visible; otherwise <code>false</code>
     */
    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Called to refresh the view item's content.
     */
    public abstract void update();

    /**
     * Writes the view item's state to a parcel. Overridden versions should write parent's values by calling
     * <code>super.writeState(parcel, full)</code>.
     *
     * @param parcel    the parcel to write to
     * @param full      indicates whether to write all values, or ignore some
     */
    protected void writeState(Parcel parcel, boolean full) {
    }

    /**
     * Unbinds the view item from a bundle state, allowing to be persisted and restored. A typical implementation
     * would get the actual value from the UI and call
     * {@linkplain BundleState#saveView(String, android.view.View) saveView(String, View)}.
     *
     * @param state     the bundle state
     * @param key       the unique key of this view item
     */
    public abstract void unbindValue(BundleState state, String key);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void readFromParcel(Parcel par) {
        // The flag comes from the writer, so the reader follows the writer's mode, not its own
        // visible value. Subclasses must read exactly the fields that writeState wrote for the
        // same flag, in the same order.
        final boolean full = ParcelUtils.readBoolean(par);
        readState(par, full);
    }

    @Override
    public final void writeToParcel(Parcel par, int flags) {
        // Invisible items write full state. After setVisible(true), only the flag and the partial
        // fields are written.
        final boolean full = !visible;
        ParcelUtils.writeBoolean(par, full);
        writeState(par, full);
    }
}
