/*
 * Maps a row of ten columns, 0 to 2 and 4 to 10, into an immutable Details record of nine strings
 * and an integer rank, which callers read through getters.
 */
package app.dose;

import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedDataRowMapper;

public class Details {

    /**
     * Creates the mapper on the first call; later calls return the cached instance.
     */
    public static final TypedDataRowMapper<Details, Integer> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedDataRowMapper<Details, Integer>() {
                @Override
                public final Details map(RowCursor cursor, Integer group) {
                    return new Details(cursor, group);
                }
            };
        }
        return cachedFactory;
    }

    private static TypedDataRowMapper<Details, Integer> cachedFactory;

    /**
     * Reads source, code and owner from columns 0 to 2, then series through version from columns 4
     * to 9, and finally rank as an integer from column 10.
     */
    private Details(RowCursor cursor, Integer group) {
        source = cursor.getStringOrEmpty(0);
        code = cursor.getStringOrEmpty(1);
        owner = cursor.getStringOrEmpty(2);
        series = cursor.getStringOrEmpty(4);
        region = cursor.getStringOrEmpty(5);
        unit = cursor.getStringOrEmpty(6);
        label = cursor.getStringOrEmpty(7);
        name = cursor.getStringOrEmpty(8);
        version = cursor.getStringOrEmpty(9);
        rank = cursor.getInt(10);
    }

    public final String getVersion() {
        return version;
    }

    public final String getUnit() {
        return unit;
    }

    public final String getSource() {
        return source;
    }

    public final String getRegion() {
        return region;
    }

    public final String getOwner() {
        return owner;
    }

    public final String getName() {
        return name;
    }

    public final String getLabel() {
        return label;
    }

    public final int getRank() {
        return rank;
    }

    public final String getSeries() {
        return series;
    }

    public final String getCode() {
        return code;
    }

    private final String owner;
    private final String name;
    private final String label;
    private final String code;
    private final String version;
    private final String region;
    private final String unit;
    private final String source;
    private final String series;
    private final int rank;
}
