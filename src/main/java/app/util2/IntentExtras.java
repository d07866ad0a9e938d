/*
 * Stores and reads values in an Intent's extras for the BundleStore base, which calls these typed
 * read, write and remove hooks with the Intent as the store. A missing Intent is replaced by an
 * empty one so every hook has a target, while getIntent still reports null for it. Fragments go
 * through the FragmentManager's put and get methods on a Bundle, because an Intent cannot hold
 * them directly.
 */
package app.util2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class IntentExtras extends BundleStore<Intent> {
    
    /**
     * True when no Intent was given; the store then holds a placeholder that getIntent hides.
     */
    private final boolean nullIntent;
    
    public IntentExtras(final Context context, final Intent nullableIntent) {
        super(context, nullableIntent == null ? new Intent() : nullableIntent);
        this.nullIntent = (nullableIntent == null);
    }

    public IntentExtras(final Context context, final Class<?> activityClass) {
        // A null context or class gives a null Intent, so the store falls back to an empty
        // placeholder.
        this(context, (context == null || activityClass == null ? null : new Intent(context, activityClass)));
    }

    @Override
    protected final int readInt(final Intent bundle, final String name, final int value) {
        return bundle.getIntExtra(name, value);
    }

    @Override
    protected final <T extends Fragment> T findFragment(final FragmentManager fragmentManager, final Intent bundle, final String name) {
        final Bundle extras = bundle.getExtras();
        // getExtras returns null when the Intent has no extras, which gives a null fragment
        // without a lookup.
        return extras == null ? null : (T) fragmentManager.getFragment(extras, name);
    }

    @Override
    protected final Bundle readBundle(final Intent bundle, final String name) {
        return bundle.getBundleExtra(name);
    }

    @Override
    protected final void writeFragment(final FragmentManager fragmentManager, final Intent bundle, final String name, final Fragment fragment) {
        // The fragment reference is written into a separate Bundle and then merged into the
        // Intent's extras.
        final Bundle extras = new Bundle();
        fragmentManager.putFragment(extras, name, fragment);
        // putExtras merges the new key into the existing extras and leaves other keys in place.
        bundle.putExtras(extras);
    }

    @Override
    protected final void writeBundle(final Intent bundle, final String name, final Bundle value) {
        bundle.putExtra(name, value);
    }

    @Override
    protected final void writeParcelable(final Intent bundle, final String name, final Parcelable value) {
        bundle.putExtra(name, value);
    }

    @Override
    protected final void writeInteger(final Intent bundle, final String name, final Integer value) {
        // An Integer argument selects putExtra's Serializable overload, because overload
        // resolution tries matches without unboxing first. readInteger therefore reads it back
        // with getSerializableExtra, and a null value is stored as null.
        bundle.putExtra(name, value);
    }

    @Override
    protected final void writeString(final Intent bundle, final String name, final String value) {
        bundle.putExtra(name, value);
    }

    @Override
    public final void loadClasses(final ClassLoader loader) {
        // Sets the loader used to unmarshal the extras, which is needed before reading Parcelable
        // or Serializable values of app classes.
        getStore().setExtrasClassLoader(loader);
    }

    @Override
    protected final boolean readBoolean(final Intent bundle, final String name, final boolean value) {
        return bundle.getBooleanExtra(name, value);
    }

    public Intent getIntent() {
        return (this.nullIntent ? null : getStore());
    }

    @Override
    protected final Integer readInteger(final Intent bundle, final String name) {
        // Returns null when the key is absent, while a stored value that is not an Integer makes
        // the cast throw ClassCastException.
        return (Integer) bundle.getSerializableExtra(name);
    }

    @Override
    protected final void writeInt(final Intent bundle, final String name, final int value) {
        bundle.putExtra(name, value);
    }

    @Override
    protected final void writeBoolean(final Intent bundle, final String name, final boolean value) {
        bundle.putExtra(name, value);
    }

    @Override
    protected final <Parceled extends Parcelable> Parceled getParcelable(final Intent bundle, final String name) {
        return bundle.getParcelableExtra(name);
    }

    @Override
    protected final String readString(final Intent bundle, final String name) {
        return bundle.getStringExtra(name);
    }

    @Override
    protected final void remove(final Intent bundle, final String name) {
        bundle.removeExtra(name);
    }

}
