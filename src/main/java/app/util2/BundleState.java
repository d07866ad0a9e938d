/*
 * Concrete state store backed by an Android Bundle: it supplies the Bundle-specific read, write
 * and remove operations that the BundleStore superclass declares, and adds saving and restoring of
 * TextView instance state under a caller-chosen key. The constructors without a context use an
 * empty name and always start with a non-null Bundle.
 */
package app.util2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

/**
 * BundleState als State-Info der App
 */
public class BundleState extends BundleStore<Bundle> {

public BundleState() {
	super("", new Bundle());
}

public BundleState(Context context, Bundle store) {
	super(context, store);
}

public BundleState(Bundle store) {
	super("", (store == null ? new Bundle() : store));
}


public final Bundle getBundle() {
	return super.getStore();
}

@Override
protected final Bundle readBundle(Bundle bundle, String key) {
	return bundle.getBundle(key);
}

@Override
protected final boolean readBoolean(Bundle bundle, String key,
									boolean defaultValue) {
	return bundle.getBoolean(key, defaultValue);
}


/**
 * Stores the view's own onSaveInstanceState result as a Parcelable under viewId and ignores a null
 * view; restoreView must be given the same id to get it back.
 */
public final void saveView(String viewId, TextView view)  {

	if (view != null) {
		Parcelable state = view.onSaveInstanceState();
		this.putParcelable(viewId, state);
	}
}

@Override
@SuppressWarnings("unchecked")
protected final <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
	return (T)bundle.getParcelable(key);
}

@Override
protected final void writeFragment(FragmentManager manager, Bundle bundle,
		String key, Fragment value) {
	// The FragmentManager records a reference to the fragment in the bundle rather than the
	// fragment itself; findFragment resolves it through a manager again.
	manager.putFragment(bundle, key, value);
}

@Override
protected final <T extends Fragment> T findFragment(FragmentManager manager,
		Bundle bundle, String key) {
	return (T)manager.getFragment(bundle, key);
}

@Override
protected final Integer readInteger(Bundle bundle, String key) {
	// Integers are kept as Serializable so a missing key comes back as null, unlike readInt, which
	// falls back to a default.
	return (Integer)bundle.getSerializable(key);
}

public final void restoreView(String viewId, TextView view)  {
	if (view != null) {
		Parcelable state = getParcelable(viewId);
		if (state != null) {
			view.onRestoreInstanceState(state);
		}
	}
}

@Override
public final void loadClasses(ClassLoader classLoader) {
	// Sets the class loader the Bundle uses when unparcelling, so Parcelables of app classes can
	// be read back.
	this.getBundle().setClassLoader(classLoader);
}

@Override
protected final void writeBundle(Bundle bundle, String key, Bundle value) {
	bundle.putBundle(key, value);
}

@Override
protected final void writeBoolean(Bundle bundle, String key, boolean value) {
	bundle.putBoolean(key, value);
}

@Override
protected final void writeParcelable(Bundle bundle, String key,
		Parcelable value) {
	bundle.putParcelable(key, value);
}

@Override
protected final String readString(Bundle bundle, String key) {
	return bundle.getString(key);
}

@Override
protected final void writeString(Bundle bundle, String key, String value) {
	bundle.putString(key, value);
}

@Override
protected final int readInt(Bundle bundle, String key, int defaultValue) {
	return bundle.getInt(key, defaultValue);
}

@Override
protected final void writeInt(Bundle bundle, String key, int value) {
	bundle.putInt(key, value);
}

@Override
protected final void writeInteger(Bundle bundle, String key, Integer value) {
	bundle.putSerializable(key, value);
}

@Override
protected final void remove(Bundle bundle, String key) {
	bundle.remove(key);
}

}
