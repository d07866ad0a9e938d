/*
 * Maps a database row to a quantity, unit, label and factor, and adds a prefix loaded from
 * resource id_967. appendTo and getDisplayText turn these values into text such as a count and a
 * label. isNullOrEmpty treats a missing object, a zero quantity or an empty unit as empty.
 */
package app.dose;

import android.content.Context;

import app.util.StringUtils;
import app.util2.AssetDatabaseHelper;

import de.zentedor.reflex.app.R;

public final class QuantityUnit {

    private static AssetDatabaseHelper.TypedDataRowMapper<QuantityUnit, Context> factory;

    private final int quantity;
    private final String unit;
    private final String label;
    private final String prefix;
    private final double factor;

    /**
     * Columns 5 to 9 are read but their values are not kept. The prefix comes from the Context,
     * not from the row.
     */
    private QuantityUnit(AssetDatabaseHelper.RowCursor cursor, Context context) {
        unit = cursor.getStringOrEmpty(2);
        cursor.getDouble(5);
        label = cursor.getStringOrEmpty(1);
        prefix = StringUtils.getString(context, R.string.id_967);
        quantity = cursor.getInt(0);
        factor = cursor.getDouble(4);
        cursor.getDouble(6);
        cursor.getDouble(7);
        cursor.getDouble(8);
        cursor.getStringOrEmpty(9);
    }

    /**
     * True for null, for quantity 0, or for an empty unit string.
     */
    public static final boolean isNullOrEmpty(QuantityUnit quantity) {
        return quantity == null || quantity.hasNoContent();
    }

    public static final AssetDatabaseHelper.TypedDataRowMapper<QuantityUnit, Context> factory() {
        if (factory == null) {
            factory = new AssetDatabaseHelper.TypedDataRowMapper<QuantityUnit, Context>() {
                @Override
                public QuantityUnit map(AssetDatabaseHelper.RowCursor cursor, Context value) {
                    return new QuantityUnit(cursor, value);
                }
            };
        }
        return factory;
    }

    private final boolean hasNoContent() {
        return quantity == 0 || unit.isEmpty();
    }

    public final int getCount() {
        return quantity;
    }

    /**
     * With useSeparator, appendSeparator is called with a space first. A quantity other than 1 is
     * written as a count before the text. For example, quantity 3, prefix "P" and label "L" append
     * "3 * P L", while quantity 1 appends just "P L".
     */
    public final StringBuilder appendTo(StringBuilder builder, boolean useSeparator) {
        if (useSeparator) {
            StringUtils.appendSeparator(builder, ' ');
        }
        if (quantity != 1) {
            builder.append(StringUtils.formatInt(quantity)).append(" * ");
        }
        builder.append(getDisplayText());
        return builder;
    }

    public final String getUnit() {
        return unit;
    }

    /**
     * The prefix is shown only together with a non-empty label. An empty label gives an empty
     * string even when the prefix is set.
     */
    public final String getDisplayText() {
        if (!prefix.isEmpty() && !label.isEmpty()) {
            return prefix + " " + label;
        } else if (!label.isEmpty()) {
            return label;
        }
        return "";
    }

    public final double getFactor() {
        return factor;
    }
}
