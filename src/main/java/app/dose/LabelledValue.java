/*
 * Maps one database row to an immutable safety type, label, text and weight through a single
 * cached row mapper. The mapper's extra argument is a Context and Integer pair, but only the
 * Context is used, and only to replace the text for nstVentil rows. unwrap returns a
 * field-by-field copy.
 */
package app.dose;

import android.content.Context;

import app.heating.model.SafetyType;
import app.heating.model.Unwrappable;
import app.util.StringUtils;
import app.util2.AssetDatabaseHelper;
import app.util2.Pair;

import de.zentedor.reflex.app.R;

public final class LabelledValue implements Unwrappable<LabelledValue> {

    private static AssetDatabaseHelper.TypedDataRowMapper<LabelledValue, Pair<Context, Integer>> factory;

    private final SafetyType type;
    private final String label;
    private final String text;
    private final double weight;

    private LabelledValue(LabelledValue labeledValue) {
        type = labeledValue.type;
        label = labeledValue.label;
        text = labeledValue.text;
        weight = labeledValue.weight;
    }

    /**
     * For the nstVentil type, the text comes from resource id_704 instead of column 1, so extra
     * and its Context must be non-null for such rows. Column 3 and extra.second are not read.
     */
    private LabelledValue(AssetDatabaseHelper.RowCursor cursor, Pair<Context, Integer> extra) {
        type = SafetyType.fromValue(cursor.getInt(0));
        label = cursor.getStringOrEmpty(2);
        if (type == SafetyType.nstVentil) {
            text = StringUtils.getString(extra.first, R.string.id_704);
        } else {
            text = cursor.getStringOrEmpty(1);
        }
        weight = cursor.getDouble(4);
    }

    /**
     * Created on the first call and then reused.
     */
    public static final AssetDatabaseHelper.TypedDataRowMapper<LabelledValue, Pair<Context, Integer>> factory() {
        if (factory == null) {
            factory = new AssetDatabaseHelper.TypedDataRowMapper<LabelledValue, Pair<Context, Integer>>() {
                @Override
                public LabelledValue map(AssetDatabaseHelper.RowCursor cursor, Pair<Context, Integer> extra) {
                    return new LabelledValue(cursor, extra);
                }
            };
        }
        return factory;
    }

    @Override
    public final LabelledValue unwrap() {
        return new LabelledValue(this);
    }

    /**
     * True only when the label read from column 2 is non-empty.
     */
    public final boolean hasLabel() {
        return StringUtils.isNotEmpty(label);
    }

    public final String getLabel() {
        return label;
    }

    public final String getText() {
        return text;
    }

    public final double getWeight() {
        return weight;
    }

    public final SafetyType getType() {
        return type;
    }
}
