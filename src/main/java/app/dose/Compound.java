/*
 * Maps a database row into an immutable Compound, reading columns 0 to 5, 7, 11 and 13 to 17 and
 * taking its key and index from a caller-supplied pair. Material and connection types are resolved
 * from integer indices through fromIndex. unwrap returns a field-by-field copy built by the
 * private copy constructor.
 */
package app.dose;

import app.heating.model.ConnectionType;
import app.heating.model.MaterialType;
import app.heating.model.SafetyNetworkType;
import app.heating.model.Unwrappable;
import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedDataRowMapper;
import app.util2.Pair;

public final class Compound implements Unwrappable<Compound> {
    /**
     * Creates the mapper on the first call and caches it in cachedFactory, so every later call
     * returns the same instance.
     */
    public static final TypedDataRowMapper<Compound, Pair<SafetyNetworkType, Integer>> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedDataRowMapper<Compound, Pair<SafetyNetworkType, Integer>>() {
                @Override
                public final Compound map(RowCursor cursor, Pair<SafetyNetworkType, Integer> data) {
                    return new Compound(cursor, data);
                }
            };
        }
        return cachedFactory;
    }

    private static TypedDataRowMapper<Compound, Pair<SafetyNetworkType, Integer>> cachedFactory;

    /**
     * The pair must be non-null with a non-null second element, because that Integer is unboxed; a
     * null second element throws NullPointerException.
     */
    private Compound(RowCursor cursor, Pair<SafetyNetworkType, Integer> data) {
        variety = MaterialType.fromIndex(cursor.getInt(0));
        level = cursor.getInt(1);
        count = cursor.getInt(2);
        weight = cursor.getDouble(3);
        articleNumber = cursor.getStringOrEmpty(4);
        flavor = ConnectionType.fromIndex(cursor.getInt(11));
        height = cursor.getDouble(5);
        note = cursor.getStringOrEmpty(13);
        ratio = cursor.getDouble(14);
        description = cursor.getStringOrEmpty(7);
        key = data.first;
        index = data.second.intValue();
        enabled = cursor.getBoolean(15);
        comment = cursor.getStringOrEmpty(16);
        threshold = cursor.getDouble(17);
        // basis starts equal to count and unwrap carries it over unchanged.
        basis = count;
    }

    public final int getCount() {
        return count;
    }

    public final String getArticleNumber() {
        return articleNumber;
    }

    public final String getDescription() {
        return description;
    }

    public final double getWeight() {
        return weight;
    }

    public final double getHeight() {
        return height;
    }

    public final double getThreshold() { return threshold; }

    public final double getRatio() { return ratio; }

    /**
     * Copies all sixteen fields as they stand, including basis; the reference fields point to the
     * same objects as in other.
     */
    private Compound(Compound other) {
        articleNumber = other.articleNumber;
        description = other.description;
        count = other.count;
        basis = other.basis;
        weight = other.weight;
        height = other.height;
        key = other.key;
        index = other.index;
        note = other.note;
        ratio = other.ratio;
        flavor = other.flavor;
        variety = other.variety;
        level = other.level;
        enabled = other.enabled;
        comment = other.comment;
        threshold = other.threshold;
    }

    /**
     * Gives callers a separate Compound with equal field values and leaves the original untouched.
     */
    @Override
    public final Compound unwrap() {
        return new Compound(this);
    }

    private final String articleNumber;
    private final String description;
    private final int count;
    private final int basis;
    private final double weight;
    private final double height;
    private final SafetyNetworkType key;
    private final int index;
    private final String note;
    private final double ratio;
    private final ConnectionType flavor;
    private final MaterialType variety;
    private final int level;
    private final boolean enabled;
    private final String comment;
    private final double threshold;
}
