/*
 * Maps a row into an immutable Label that holds the string read from column 0; the mapper from
 * factory is created on first use and reused afterwards.
 */
package app.dose;

import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedRowMapper;

public class Label {
    public static final TypedRowMapper<Label> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedRowMapper<Label>() {
                @Override
                public final Label map(RowCursor cursor) {
                    return new Label(cursor);
                }
            };
        }
        return cachedFactory;
    }

    private static TypedRowMapper<Label> cachedFactory;

    private Label(RowCursor cursor) {
        text = cursor.getStringOrEmpty(0);
    }

    public final String getText() {
        return text;
    }

    private final String text;
}
