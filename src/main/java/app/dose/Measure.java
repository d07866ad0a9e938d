/*
 * Maps a row into an immutable Measure made of a name from column 0 and a double from column 2.
 * Entry.apply copies these two values into the entry's label and result.
 */
package app.dose;

import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedRowMapper;

public final class Measure {

    /**
     * Returns one cached mapper, created on the first call.
     */
    public static final TypedRowMapper<Measure> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedRowMapper<Measure>() {
                @Override
                public final Measure map(RowCursor cursor) {
                    return new Measure(cursor);
                }
            };
        }
        return cachedFactory;
    }

    private static TypedRowMapper<Measure> cachedFactory;

    private Measure(RowCursor cursor) {
        name = cursor.getStringOrEmpty(0);
        value = cursor.getDouble(2);
    }

    public final double getValue() {
        return value;
    }

    public final String getName() {
        return name;
    }

    private final String name;
    private final double value;
}
