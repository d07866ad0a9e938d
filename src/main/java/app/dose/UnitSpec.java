/*
 * Maps a database row to an immutable unit spec with a name, a unit, an amount, two flags and five
 * dimension-like values, through a lazily created, cached row mapper. unwrap returns a
 * field-by-field copy. isSpecialUnit tests the unit code against two fixed codes.
 */
package app.dose;

import app.heating.model.Unwrappable;
import app.util.StringUtils;
import app.util2.AssetDatabaseHelper;

public final class UnitSpec implements Unwrappable<UnitSpec> {

    private static AssetDatabaseHelper.TypedRowMapper<UnitSpec> factory;

    private final String name;
    private final String unit;
    private final double amount;
    private final boolean enabled;
    private final boolean hidden;
    private final double width;
    private final double height;
    private final double depth;
    private final double weight;
    private final double volume;

    /**
     * Copies every field so unwrap can return an independent instance.
     */
    private UnitSpec(UnitSpec unitSpec) {
        name = unitSpec.name;
        unit = unitSpec.unit;
        amount = unitSpec.amount;
        enabled = unitSpec.enabled;
        hidden = unitSpec.hidden;
        width = unitSpec.width;
        height = unitSpec.height;
        depth = unitSpec.depth;
        weight = unitSpec.weight;
        volume = unitSpec.volume;
    }

    /**
     * Reads columns 0, 1 and 3 to 10; column 2 is skipped.
     */
    private UnitSpec(AssetDatabaseHelper.RowCursor cursor) {
        name = cursor.getStringOrEmpty(0);
        unit = cursor.getStringOrEmpty(1);
        amount = cursor.getDouble(3);
        enabled = cursor.getBoolean(4);
        hidden = cursor.getBoolean(5);
        width = cursor.getDouble(6);
        height = cursor.getDouble(7);
        depth = cursor.getDouble(8);
        weight = cursor.getDouble(9);
        volume = cursor.getDouble(10);
    }

    /**
     * Created on the first call and returned unchanged after that.
     */
    public static final AssetDatabaseHelper.TypedRowMapper<UnitSpec> factory() {
        if (factory == null) {
            factory = new AssetDatabaseHelper.TypedRowMapper<UnitSpec>() {
                @Override
                public UnitSpec map(AssetDatabaseHelper.RowCursor cursor) {
                    return new UnitSpec(cursor);
                }
            };
        }
        return factory;
    }

    @Override
    public final UnitSpec unwrap() {
        return new UnitSpec(this);
    }

    public final String getUnit() {
        return unit;
    }

    public final double getAmount() {
        return amount;
    }

    public final String getName() {
        return name;
    }

    /**
     * Passes the unit and the two literal codes to StringUtils.matchesAny and returns its result.
     */
    public final boolean isSpecialUnit() {
        return StringUtils.matchesAny(unit, "8835800", new String[]{"8835810"});
    }
}
