/*
 * Maps database rows to immutable measured items, each with fifteen values read from columns 0 to
 * 15 (column 4 is skipped). factory maps rows on their own. listFactory also appends, for each
 * mapped row, a pair to the caller's list: the new item and the strings in columns 16 to 18. Those
 * extra columns are read only when a list is passed. unwrap returns a field-by-field copy.
 */
package app.dose;

import app.heating.model.Unwrappable;
import app.util2.AssetDatabaseHelper;
import app.util2.Pair;

import java.util.List;

public final class MeasuredItem implements Unwrappable<MeasuredItem> {

    /**
     * Its data argument is the list that collects the item and extra-string pairs, one per row, in
     * mapping order.
     */
    private static AssetDatabaseHelper.TypedDataRowMapper<MeasuredItem, List<Pair<MeasuredItem, String[]>>> listFactory;
    /**
     * Passes null as the list, so rows mapped through it need not have columns 16 to 18.
     */
    private static AssetDatabaseHelper.TypedRowMapper<MeasuredItem> factory;

    private final boolean enabled;
    private final boolean visible;
    private final int count;
    private final String title;
    private final double ratio;
    private final String label;
    private final double weight;
    private final double offsetX;
    private final double offsetY;
    private final int level;
    private final String code;
    private final double scale;
    private final int index;
    private final String text;
    private final double factor;

    /**
     * Copies every field so unwrap yields an independent instance with the same values.
     */
    private MeasuredItem(MeasuredItem measuredItem) {
        enabled = measuredItem.enabled;
        visible = measuredItem.visible;
        count = measuredItem.count;
        title = measuredItem.title;
        ratio = measuredItem.ratio;
        label = measuredItem.label;
        weight = measuredItem.weight;
        offsetX = measuredItem.offsetX;
        offsetY = measuredItem.offsetY;
        level = measuredItem.level;
        code = measuredItem.code;
        scale = measuredItem.scale;
        index = measuredItem.index;
        text = measuredItem.text;
        factor = measuredItem.factor;
    }

    /**
     * The pair is added only after every field is assigned, so the list never holds an item that
     * is only partly set.
     */
    private MeasuredItem(AssetDatabaseHelper.RowCursor row, List<Pair<MeasuredItem, String[]>> items) {
        enabled = row.getBoolean(0);
        visible = row.getBoolean(1);
        count = row.getInt(2);
        title = row.getStringOrEmpty(3);
        ratio = row.getDouble(5);
        label = row.getStringOrEmpty(6);
        weight = row.getDouble(7);
        offsetX = row.getDouble(8);
        offsetY = row.getDouble(9);
        level = row.getInt(10);
        code = row.getStringOrEmpty(11);
        scale = row.getDouble(12);
        index = row.getInt(13);
        text = row.getStringOrEmpty(14);
        factor = row.getDouble(15);
        if (items != null) {
            items.add(new Pair<>(this, new String[]{
                    row.getStringOrEmpty(16),
                    row.getStringOrEmpty(17),
                    row.getStringOrEmpty(18)
            }));
        }
    }

    /**
     * Created lazily and reused. The list it receives is owned by the caller and grows by one
     * entry per mapped row.
     */
    public static final AssetDatabaseHelper.TypedDataRowMapper<MeasuredItem, List<Pair<MeasuredItem, String[]>>> listFactory() {
        if (listFactory == null) {
            listFactory = new AssetDatabaseHelper.TypedDataRowMapper<MeasuredItem, List<Pair<MeasuredItem, String[]>>>() {
                @Override
                public MeasuredItem map(AssetDatabaseHelper.RowCursor row, List<Pair<MeasuredItem, String[]>> rows) {
                    return new MeasuredItem(row, rows);
                }
            };
        }
        return listFactory;
    }

    /**
     * Created lazily and reused; it skips the extra-string pairs entirely.
     */
    public static final AssetDatabaseHelper.TypedRowMapper<MeasuredItem> factory() {
        if (factory == null) {
            factory = new AssetDatabaseHelper.TypedRowMapper<MeasuredItem>() {
                @Override
                public MeasuredItem map(AssetDatabaseHelper.RowCursor row) {
                    return new MeasuredItem(row, null);
                }
            };
        }
        return factory;
    }

    @Override
    public final MeasuredItem unwrap() {
        return new MeasuredItem(this);
    }

    public final String getTitle() {
        return title;
    }

    public final String getLabel() {
        return label;
    }

    public final double getWeight() {
        return weight;
    }

    public final int getLevel() {
        return level;
    }

    public final String getCode() {
        return code;
    }

    public final double getScale() {
        return scale;
    }

    public final int getIndex() {
        return index;
    }

    public final String getText() {
        return text;
    }

    public final double getFactor() {
        return factor;
    }

    public final double getRatio() {
        return ratio;
    }
}
