/*
 * Maps a row into a Tag made of a name from column 0 and an integer value from column 1, and
 * TagList finds tags by name. Only the value has a getter; TagList reads the private name directly
 * because it is a nested class.
 */
package app.dose;

import app.util.StringUtils;
import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedRowMapper;
import java.util.ArrayList;

public final class Tag {
    public static final TypedRowMapper<Tag> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedRowMapper<Tag>() {
                @Override
                public final Tag map(RowCursor cursor) {
                    return new Tag(cursor);
                }
            };
        }
        return cachedFactory;
    }

    private static TypedRowMapper<Tag> cachedFactory;

    private Tag(RowCursor cursor) {
        name = cursor.getStringOrEmpty(0);
        value = cursor.getInt(1);
    }

    public final int getValue() {
        return value;
    }

    private final String name;
    private final int value;

    public static final class TagList extends ArrayList<Tag> {

        /**
         * Returns null when StringUtils.isEmpty reports the name as empty; otherwise returns the
         * first tag whose name equals it ignoring case, or null if none does.
         */
        public final Tag findByName(String name) {
            if (StringUtils.isEmpty((CharSequence) name)) {
                return null;
            }
            for (Tag tag : this) {
                if (tag.name.equalsIgnoreCase(name)) {
                    return tag;
                }
            }
            return null;
        }
    }
}
