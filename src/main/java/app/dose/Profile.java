/*
 * Maps a row into an immutable Profile made of a fill-system mode from column 0, a label from
 * column 1, a name from column 2 and a scale from column 4. The static helpers treat a null
 * profile like one whose mode is fstUnknown: modeOf returns fstUnknown and isAbsent returns true
 * in both cases. unwrap returns a field-by-field copy.
 */
package app.dose;

import app.heating.model.FillSystemType;
import app.heating.model.Unwrappable;
import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedRowMapper;

public final class Profile implements Unwrappable<Profile> {
    public static final TypedRowMapper<Profile> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedRowMapper<Profile>() {
                @Override
                public final Profile map(RowCursor cursor) {
                    return new Profile(cursor);
                }
            };
        }
        return cachedFactory;
    }

    public static final FillSystemType modeOf(Profile profile) {
        return profile == null ? FillSystemType.fstUnknown : profile.getMode();
    }

    public static final boolean isAbsent(Profile profile) {
        return profile == null || !profile.hasMode();
    }

    private static TypedRowMapper<Profile> cachedFactory;

    private Profile(RowCursor cursor) {
        // The mode comes from FillSystemType.fromValue on the integer in column 0; if that integer
        // maps to fstUnknown, isAbsent reports the profile as absent.
        mode = FillSystemType.fromValue(cursor.getInt(0));
        name = cursor.getStringOrEmpty(2);
        label = cursor.getStringOrEmpty(1);
        scale = cursor.getDouble(4);
    }

    public final String getName() {
        return name;
    }

    public final String getLabel() {
        return label;
    }

    public final FillSystemType getMode() {
        return mode;
    }

    public final double getScale() {
        return scale;
    }

    private Profile(Profile other) {
        mode = other.mode;
        name = other.name;
        label = other.label;
        scale = other.scale;
    }

    @Override
    public final Profile unwrap() {
        return new Profile(this);
    }

    /**
     * Returns false only for fstUnknown, the same value modeOf returns for a null profile.
     */
    private final boolean hasMode() {
        return mode != FillSystemType.fstUnknown;
    }

    private final FillSystemType mode;
    private final String name;
    private final String label;
    private final double scale;
}
