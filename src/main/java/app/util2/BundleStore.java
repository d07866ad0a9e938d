/*
 * Wraps a saved-state container of some type and gives it typed get and put methods that share one
 * key scheme. Each public accessor turns its key into a string, adds the store's prefix through
 * keyOf, and passes the container and prefixed key to an abstract read or write method that a
 * subclass supplies for its container type. Int keys become their decimal text, enums are kept as
 * ordinals, and records travel as Bundles. Getters for objects fall back to the caller's default
 * when the read yields null, while int and boolean reads pass the default down to the subclass.
 */
package app.util2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import app.util.ArrayUtils2;

public abstract class BundleStore<BundleType> {

	/**
	 * The prefix is the package name with a trailing dot, so with package a.b the int key 7 is
	 * stored as a.b.7.
	 */
	BundleStore(final Context context, final BundleType bundle) {
		this(prefixFor(context), bundle);
	}

	BundleStore(String prefix, final BundleType bundle) {
		this.bundle = bundle;
		this.prefix = prefix;
	}

	/**
	 * A null or empty package name yields an empty prefix, so keys stay unchanged instead of
	 * starting with a lone dot.
	 */
	private static final String prefixFor(final Context context) {
		final String packageName = AppInfo.getPackageName(context);
		return packageName == null || packageName.isEmpty() ? "" : packageName + ".";
	}

	/**
	 * Int keys are turned into their decimal text, so getInt(3, 0) reads the same entry as
	 * getInt("3", 0).
	 */
	public final int getInt(int key, int defaultValue) {
		return getInt("" + key, defaultValue);
	}

	protected abstract int readInt(BundleType bundle, String key, int defaultValue);

	public final int getInt(String key, int defaultValue) {
		return readInt(bundle, keyOf(key), defaultValue);

	}

	protected abstract <T extends Fragment> T findFragment(FragmentManager manager, BundleType bundle, String key);

	public final <T extends Fragment> T getFragment(FragmentManager manager, String key) {
		return findFragment(manager, bundle, keyOf(key));
	}

	protected abstract Bundle readBundle(BundleType bundle, String key);

	/**
	 * The alternate is returned only when the subclass read gives null; an empty Bundle stored
	 * under the key is returned as it is.
	 */
	public final Bundle getBundle(String key, Bundle alternate) {
		final Bundle bundle = readBundle(this.bundle, keyOf(key));
		return bundle == null ? alternate : bundle;
	}

	public final <T extends Parcelable> T getParcelable(int key, T defaultValue) {
		return getParcelable("" + key, defaultValue);
	}

	public final <T extends Parcelable> T getParcelable(String key, T defaultValue) {
		// This call resolves to the abstract two-argument reader because the container type is not
		// a String; a null result falls back to the default.
		final T parcelable = getParcelable(bundle, keyOf(key));
		return parcelable == null ? defaultValue : parcelable;
	}

	public final <E extends Enum<E>> E getEnum(int key, E defaultValue) {
		return getEnum("" + key, defaultValue);
	}

	/**
	 * The enum is stored as its ordinal, so the default's ordinal is the int fallback, and the
	 * default also supplies the enum class whose values are indexed. Example: with values A, B, C
	 * and a default of B, a missing key reads 1 and gives B. The default must be non-null, because
	 * its ordinal is read once the values are found.
	 */
	public final <E extends Enum<E>> E getEnum(String key, E defaultValue) {
		final Enum[] values = ArrayUtils2.getEnumValues(defaultValue);
		return values == null ? defaultValue : ArrayUtils2.getEnumValue(values, getInt(key, defaultValue.ordinal()));
	}

	/**
	 * Gives subclasses the raw container that every accessor here reads and writes.
	 */
	protected BundleType getStore() {
		return bundle;
	}

	public final String getString(int key, String defaultValue) {
		return getString("" + key, defaultValue);

	}

	// Keys are stored with the package-name prefix.
	protected final String keyOf(String key) {
		// Only the public accessors call this, so subclass read and write methods receive keys
		// that already carry the prefix and must not add it again.
		return prefix + key;
	}

	public final String getString(final String key, final String defaultValue) {
		final String result = readString(bundle, keyOf(key));
		return result == null ? defaultValue : result;
	}

	public final void putRecord(int key, BundleState value) {
		putRecord("" + key, value);
	}

	public final void putInteger(int key, final Integer value) {
		putInteger("" + key, value);
	}

	protected abstract void writeFragment(FragmentManager manager, BundleType bundle, String key, final Fragment f);

	/**
	 * A null fragment is ignored without a log entry. A fragment not yet added is skipped, and its
	 * error is logged only when logging is enabled. Nothing is written in either case.
	 */
	public final void putFragment(final FragmentManager manager, final String key, final Fragment f) {
		if (f != null) {
			if (f.isAdded()) {
				writeFragment(manager, bundle, keyOf(key), f);
			} else if (Logger.enabled)
				Logger.error(this, "Fragment " + f + " is not added to activity!");
		}
	}

	/**
	 * The context must be non-null, since its class loader is read directly.
	 */
	public final void loadClasses(final Context context) {
		loadClasses(context.getClassLoader());
	}

	public abstract void loadClasses(ClassLoader classLoader);

	protected abstract void writeBundle(BundleType bundle, String key, final Bundle value);

	protected abstract void writeParcelable(BundleType bundle, String key, Parcelable value);

	protected abstract void writeInteger(BundleType bundle, String key, final Integer value);

	protected abstract void writeString(BundleType bundle, String key, String value);

	/**
	 * A null record is passed on as a null Bundle to the subclass writer; otherwise the record's
	 * own Bundle is stored, and getRecord later wraps what it reads in a new BundleState.
	 */
	public final void putRecord(final String key, final BundleState value) {
		putBundle(key, value == null ? null : value.getBundle());
	}

	public final void putInteger(String key, final Integer value) {
		writeInteger(bundle, keyOf(key), value);
	}

	public final boolean getBoolean(int key) {
		return getBoolean(key, false);

	}

	public final boolean getBoolean(int key, boolean defaultValue) {
		return getBoolean("" + key, defaultValue);
	}

	protected abstract boolean readBoolean(BundleType bundle, String key, boolean defaultValue);

	public final boolean getBoolean(String key, boolean defaultValue) {
		return readBoolean(bundle, keyOf(key), defaultValue);
	}

	public final Bundle getBundle(String key) {
		return getBundle(key, null);
	}

	public final BundleState getRecord(int key) {
		return getRecord("" + key);
	}

	protected abstract Integer readInteger(BundleType bundle, String key);

	public final String getString2(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public final void putInt(int key, int value) {
		putInt("" + key, value);
	}

	public final void putParcelable(int key, Parcelable parcelable) {
		putParcelable("" + key, parcelable);
	}

	public final void putEnum(int key, final Enum<?> value) {
		putEnum("" + key, value);
	}

	public final void putString(int key, String value) {
		putString("" + key, value);
	}

	public final void putBoolean(int key, boolean value) {
		putBoolean("" + key, value);
	}

	protected abstract void writeInt(BundleType bundle, String key, int value);

	protected abstract void writeBoolean(BundleType bundle, String key, boolean value);

	public final void putInt(String key, int value) {
		writeInt(bundle, keyOf(key), value);
	}

	public final void putBundle(String key, final Bundle bundle) {
		writeBundle(this.bundle, keyOf(key), bundle);
	}

	public final void putParcelable(String key, Parcelable parcelable) {
		writeParcelable(bundle, keyOf(key), parcelable);
	}

	/**
	 * Only the ordinal is stored, so reordering the enum's constants changes what earlier saved
	 * values read back as. The value must be non-null.
	 */
	public final void putEnum(String key, final Enum<?> value) {
		putInt(key, value.ordinal());
	}

	public final void putBoolean(String key, boolean value) {
		writeBoolean(bundle, keyOf(key), value);
	}

	public final int getInt(int key) {
		return getInt(key, 0);
	}

	protected abstract <T extends Parcelable> T getParcelable(BundleType bundle, String key);

	/**
	 * Returns null when no Bundle is stored, because getBundle(key) passes null as the alternate.
	 */
	public final BundleState getRecord(final String key) {
		final Bundle bundle = getBundle(key);
		return bundle == null ? null : new BundleState(bundle);
	}

	public final void putString(String key, String value) {
		writeString(bundle, keyOf(key), value);
	}

	public final Integer getInteger(int key) {
		return getInteger("" + key);
	}

	/**
	 * There is no default here: whatever the subclass reader returns, null included, is passed
	 * straight through.
	 */
	public final Integer getInteger(String key) {
		return readInteger(bundle, keyOf(key));
	}

	protected abstract String readString(BundleType bundle, String key);

	public final <T extends Parcelable> T getParcelable(int key) {
		return getParcelable(key, null);
	}

	public final <T extends Parcelable> T getParcelable(String key) {
		return getParcelable(key, null);
	}

	protected abstract void remove(BundleType bundle, String key);

	public final String getString(int key) {
		return getString(key, null);
	}

	/**
	 * Unlike getString(int), which falls back to null, the string-key form falls back to an empty
	 * string through getString2.
	 */
	public final String getString(String key) {
		return getString2(key, "");
	}

	/**
	 * The key gets the same prefix as in the put methods, so this clears exactly the entry a put
	 * with the same key wrote.
	 */
	public final void remove(String key) {
		remove(bundle, keyOf(key));
	}

	/**
	 * Set once in the constructor and placed in front of every key by keyOf.
	 */
	private final String prefix;

	/**
	 * The wrapped container that all reads and writes go to.
	 */
	private final BundleType bundle;
}
