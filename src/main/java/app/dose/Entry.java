/*
 * Represents a row that passed a filter against an AdjustmentList. The factory's mapper keeps a
 * row only when its rank has an adjustment and its origin in column 5 does not exceed that
 * adjustment's value, and returns null otherwise. A kept entry starts with an empty label, a zero
 * result and no cart lines; apply and the setters fill these in later, and getExtras creates the
 * OrderForm on demand. unwrap copies the entry and passes its cart lines and extras through
 * UnwrapHelper.unwrapOne.
 */
package app.dose;

import app.dose.Adjustment.AdjustmentList;
import app.heating.model.ExpansionVesselType;
import app.heating.model.Unwrappable;
import app.util2.AssetDatabaseHelper.DataRowMapper;
import app.util2.AssetDatabaseHelper.RowCursor;

public final class Entry implements Unwrappable<Entry> {

    /**
     * These helpers accept a null entry: labelOf gives an empty label, secondaryOf, primaryOf and
     * extrasOf give null, valueOf gives 0 and isActiveOf gives false. For a non-null entry,
     * extrasOf creates the OrderForm if needed.
     */
    public static final String labelOf(Entry entry) { return entry == null ? "" : entry.getLabel(); }

    public static final CartLine secondaryOf(Entry entry) { return entry == null ? null : entry.getSecondary(); }

    public static final CartLine primaryOf(Entry entry) { return entry == null ? null : entry.getPrimary(); }

    public static final double valueOf(Entry entry) { return entry == null ? 0 : entry.getValue(); }

    public static final OrderForm extrasOf(Entry entry) { return entry == null ? null : entry.getExtras(); }

    public static final boolean isActiveOf(Entry entry) { return entry != null && entry.isActive(); }

    public static final DataRowMapper<Entry, AdjustmentList> factory() {
        if (cachedFactory == null) {
            cachedFactory = new DataRowMapper<Entry, AdjustmentList>() {
                @Override
                public final Entry map(RowCursor cursor, AdjustmentList adjustments) {
                    final int rank = cursor.getInt(0);
                    final Double adjust = adjustments.valueForKey(rank);
                    if (adjust != null) {
                        final double origin = cursor.getDouble(5);
                        // For example, with an adjustment value of 12.5 for this rank, an origin
                        // of 10 is kept and an origin of 15 drops the row; an equal origin is
                        // kept.
                        return origin <= adjust ? new Entry(cursor, rank, origin) : null;
                    } else {
                        return null;
                    }
                }
            };
        }
        return cachedFactory;
    }

    private static DataRowMapper<Entry, AdjustmentList> cachedFactory;

    private Entry(RowCursor cursor, int rank, double origin) {
        category = ExpansionVesselType.fromValue(cursor.getInt(1));
        text = cursor.getStringOrEmpty(2);
        label = "";
        this.rank = rank;
        base = cursor.getDouble(4);
        value = origin;
        active = cursor.getBoolean(7);
        result = 0.0;
        tertiary = null;
        secondary = null;
        primary = null;
        extras = null;
    }

    /**
     * Overwrites label and result with the measure's name and value; a later call replaces both.
     */
    public final void apply(Measure measure) {
        label = measure.getName();
        result = measure.getValue();
    }

    public final void setTertiary(CartLine current) {
        tertiary = current;
    }

    public final void setSecondary(CartLine cart) {
        secondary = cart;
    }

    public final void setPrimary(CartLine cart) {
        primary = cart;
    }

    /**
     * The first call creates the OrderForm and stores it, so later calls and extrasOf return the
     * same instance.
     */
    public final OrderForm getExtras() {
        if (extras == null) {
            extras = new OrderForm();
        }
        return extras;
    }

    public final String getLabel() {
        return label;
    }

    public final CartLine getTertiary() {
        return tertiary;
    }

    public final CartLine getSecondary() {
        return secondary;
    }

    public final CartLine getPrimary() {
        return primary;
    }

    public final String getText() {
        return text;
    }

    public final double getResult() {
        return result;
    }

    public final double getValue() {
        return value;
    }

    public final ExpansionVesselType getCategory() {
        return category;
    }

    public final boolean isActive() {
        return active;
    }

    public final int getRank() {
        return rank;
    }

    /**
     * Scalar and string fields are copied directly, while the three cart lines and extras go
     * through UnwrapHelper.unwrapOne.
     */
    private Entry(Entry other) {
        category = other.category;
        text = other.text;
        label = other.label;
        rank = other.rank;
        base = other.base;
        value = other.value;
        active = other.active;
        result = other.result;
        tertiary = Unwrappable.UnwrapHelper.unwrapOne(other.tertiary);
        secondary = Unwrappable.UnwrapHelper.unwrapOne(other.secondary);
        primary = Unwrappable.UnwrapHelper.unwrapOne(other.primary);
        extras = Unwrappable.UnwrapHelper.unwrapOne(other.extras);
    }

    @Override
    public final Entry unwrap() {
        return new Entry(this);
    }

    private final ExpansionVesselType category;
    private final String text;
    private String label;
    private final int rank;
    private final double base;
    private final double value;
    private final boolean active;
    private double result;
    private CartLine tertiary;
    private CartLine secondary;
    private CartLine primary;
    private OrderForm extras;
}
