/*
 * Maps a database row to a single flag read from column 9, through a row mapper that is created
 * once and reused.
 */
package app.dose;

import app.util2.AssetDatabaseHelper;

public final class ToggleState {

    private static AssetDatabaseHelper.TypedRowMapper<ToggleState> factory;

    private boolean enabled;

    /**
     * Only column 9 is read, so the row must have at least ten columns.
     */
    private ToggleState(AssetDatabaseHelper.RowCursor cursor) {
        enabled = cursor.getBoolean(9);
    }

    public static final AssetDatabaseHelper.TypedRowMapper<ToggleState> factory() {
        if (factory == null) {
            factory = new AssetDatabaseHelper.TypedRowMapper<ToggleState>() {
                @Override
                public ToggleState map(AssetDatabaseHelper.RowCursor currentItem) {
                    return new ToggleState(currentItem);
                }
            };
        }
        return factory;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
