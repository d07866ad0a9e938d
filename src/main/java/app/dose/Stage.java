/*
 * Maps a row into an immutable Stage, reading columns 0 to 4, 6, 7, 9 and 10 and taking its key
 * and index from a caller-supplied pair. The connection type is resolved from column 6 through
 * ConnectionType.fromIndex. unwrap returns a copy made by the private copy constructor.
 */
package app.dose;

import app.heating.model.ConnectionType;
import app.heating.model.SafetyNetworkType;
import app.heating.model.Unwrappable;
import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedDataRowMapper;
import app.util2.Pair;

public final class Stage implements Unwrappable<Stage> {
    /**
     * Creates the mapper on the first call and returns the cached instance afterwards.
     */
    public static final TypedDataRowMapper<Stage, Pair<SafetyNetworkType, Integer>> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedDataRowMapper<Stage, Pair<SafetyNetworkType, Integer>>() {
                @Override
                public final Stage map(RowCursor cursor, Pair<SafetyNetworkType, Integer> data) {
                    return new Stage(cursor, data);
                }
            };
        }
        return cachedFactory;
    }

    private static TypedDataRowMapper<Stage, Pair<SafetyNetworkType, Integer>> cachedFactory;

    /**
     * data and its second element must be non-null, because that Integer is unboxed with intValue.
     */
    private Stage(RowCursor cursor, Pair<SafetyNetworkType, Integer> data) {
        count = cursor.getInt(1);
        // basis starts as a copy of count, and unwrap keeps it.
        basis = count;

        name = cursor.getStringOrEmpty(3);
        base = cursor.getDouble(2);
        weight = cursor.getDouble(7);
        code = cursor.getStringOrEmpty(4);
        key = data.first;
        index = data.second.intValue();
        flavor = ConnectionType.fromIndex(cursor.getInt(6));
        level = cursor.getInt(0);
        note = cursor.getStringOrEmpty(9);
        threshold = cursor.getDouble(10);
    }

    public final int getCount() {
        return count;
    }

    public final String getName() {
        return name;
    }

    public final String getCode() {
        return code;
    }

    public final double getWeight() {
        return weight;
    }

    public final double getThreshold() { return threshold; }

    /**
     * Copies all twelve fields one by one; the reference fields point to the same objects as in
     * other.
     */
    private Stage(Stage other) {
        name = other.name;
        code = other.code;
        count = other.count;
        basis = other.basis;
        weight = other.weight;
        base = other.base;
        key = other.key;
        index = other.index;
        flavor = other.flavor;
        level = other.level;
        note = other.note;
        threshold = other.threshold;
    }

    @Override
    public final Stage unwrap() {
        return new Stage(this);
    }

    private final String name;
    private final String code;
    private final int count;
    private final int basis;
    private final double weight;
    private final double base;
    private final SafetyNetworkType key;
    private final int index;
    private final ConnectionType flavor;
    private final int level;
    private final String note;
    private final double threshold;
}
