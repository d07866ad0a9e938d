/*
 * Builds cart lines from an Event or from database rows, then lets callers read them and raise the
 * count. The public constructor copies Event values. The two cached row mappers build lines from
 * rows with different column layouts: the Integer mapper reads the title from a column, while the
 * Context mapper takes it from a string resource. The static ...Of helpers return 0 or an empty
 * string for a null line. unwrap gives an independent copy, so calling increment on one line
 * leaves its copies unchanged.
 */
package app.dose;

import android.content.Context;

import app.heating.model.ExpansionVesselType;
import app.heating.model.Unwrappable;
import app.util.StringUtils;
import app.util2.AssetDatabaseHelper;

import de.zentedor.reflex.app.R;

public final class CartLine implements Unwrappable<CartLine> {

    /**
     * Created on the first call to countFactory() and reused after that; the same instance is
     * returned on every later call.
     */
    private static AssetDatabaseHelper.TypedDataRowMapper<CartLine, Integer> countFactory;
    /**
     * Created lazily by contextFactory() in the same way as countFactory.
     */
    private static AssetDatabaseHelper.TypedDataRowMapper<CartLine, Context> contextFactory;

    private int count;
    private final String title;
    private final String code;
    private String description;
    private final ExpansionVesselType unit;
    private double price;
    private double minLimit;
    private double maxLimit;
    private double threshold;
    private double rate;
    private final double surcharge;
    private final String comment;
    private final String note;
    private double amount;
    private int rank;
    private int sortOrder;
    private final boolean flagged;

    /**
     * reverseLabel chooses which Event getters fill title, count, code, description and amount.
     * For true, the title comes from resource id_458, count from getSpan, code from getSymbol,
     * description from getTitle and amount from getStart. For false, it uses id_485, getIndex,
     * getCode, getName and getMinimum. minLimit and surcharge are fixed at 0, flagged at false,
     * and comment and note at empty strings on both paths.
     */
    public CartLine(Context context, Event event, boolean reverseLabel) {
        int countResId;
        String titleResId;
        if (reverseLabel) {
            titleResId = StringUtils.getString(context, R.string.id_458);
            countResId = event.getSpan();
        } else {
            titleResId = StringUtils.getString(context, R.string.id_485);
            countResId = event.getIndex();
        }
        title = titleResId;
        count = countResId;
        code = reverseLabel ? event.getSymbol() : event.getCode();
        description = reverseLabel ? event.getTitle() : event.getName();
        amount = reverseLabel ? event.getStart() : event.getMinimum();
        unit = event.getCategory();
        price = event.getEnd();
        minLimit = 0;
        maxLimit = event.getPeak();
        threshold = event.getLimit();
        rate = event.getRate();
        rank = event.getState();
        sortOrder = event.getMark();
        flagged = false;
        surcharge = 0;
        comment = "";
        note = "";
    }

    /**
     * Copies every field, including the final ones, so unwrap can return a separate object. String
     * and unit references are shared, not cloned.
     */
    private CartLine(CartLine cartLine) {
        count = cartLine.count;
        title = cartLine.title;
        code = cartLine.code;
        description = cartLine.description;
        price = cartLine.price;
        unit = cartLine.unit;
        flagged = cartLine.flagged;
        minLimit = cartLine.minLimit;
        maxLimit = cartLine.maxLimit;
        threshold = cartLine.threshold;
        rate = cartLine.rate;
        surcharge = cartLine.surcharge;
        note = cartLine.note;
        amount = cartLine.amount;
        rank = cartLine.rank;
        sortOrder = cartLine.sortOrder;
        comment = cartLine.comment;
    }

    /**
     * Context row layout: code in column 0, description 1, amount 3, unit 4, flagged 5, price 6,
     * the limits, threshold and rate in 8 to 11, note 12, surcharge 14 and comment 15. Columns 2,
     * 7 and 13 are not read. count always starts at 1, and the title uses the same resource as the
     * reverse-label Event path.
     */
    private CartLine(AssetDatabaseHelper.RowCursor row, Context context) {
        count = 1;
        code = row.getStringOrEmpty(0);
        title = StringUtils.getString(context, R.string.id_458);
        description = row.getStringOrEmpty(1);
        price = row.getDouble(6);
        unit = ExpansionVesselType.fromValue(row.getInt(4));
        flagged = row.getBoolean(5);
        minLimit = row.getDouble(8);
        maxLimit = row.getDouble(9);
        threshold = row.getDouble(10);
        rate = row.getDouble(11);
        surcharge = row.getDouble(14);
        note = row.getStringOrEmpty(12);
        amount = row.getDouble(3);
        rank = 0;
        sortOrder = 0;
        comment = row.getStringOrEmpty(15);
    }

    /**
     * Integer row layout: count, code, title and description come from columns 0 to 3. maxLimit is
     * always 0 here. value must be non-null, because comparing it with 1 unboxes it. For example,
     * value 2 reads the amount from column 14.
     */
    private CartLine(AssetDatabaseHelper.RowCursor row, Integer value) {
        // the amount is read from column 13 or 14 depending on the given value
        int unitIndex = value == 1 ? 13 : 14;
        count = row.getInt(0);
        code = row.getStringOrEmpty(1);
        title = row.getStringOrEmpty(2);
        description = row.getStringOrEmpty(3);
        price = row.getDouble(4);
        unit = ExpansionVesselType.fromValue(row.getInt(5));
        flagged = row.getBoolean(6);
        minLimit = row.getDouble(7);
        maxLimit = 0;
        threshold = row.getDouble(8);
        rate = row.getDouble(9);
        surcharge = row.getDouble(10);
        note = row.getStringOrEmpty(11);
        amount = row.getDouble(unitIndex);
        rank = 0;
        sortOrder = 0;
        comment = row.getStringOrEmpty(12);
    }

    /**
     * Returns 0 for null, so callers can add up counts without checking each line.
     */
    public static final int countOf(CartLine cartLine) {
        return cartLine == null ? 0 : cartLine.getCount();
    }

    /**
     * Returns an empty string for null instead of propagating null.
     */
    public static final String descriptionOf(CartLine cartLine) {
        return cartLine == null ? "" : cartLine.getDescription();
    }

    public static final double maxLimitOf(CartLine cartLine) {
        return cartLine == null ? 0 : cartLine.getMaxLimit();
    }

    public static final double priceOf(CartLine cartLine) {
        return cartLine == null ? 0 : cartLine.getPrice();
    }

    /**
     * Wraps the private Integer-row constructor so the row helper can build lines; the Integer
     * argument goes straight on to choose the amount column.
     */
    public static final AssetDatabaseHelper.TypedDataRowMapper<CartLine, Integer> countFactory() {
        if (countFactory == null) {
            countFactory = new AssetDatabaseHelper.TypedDataRowMapper<CartLine, Integer>() {
                @Override
                public CartLine map(AssetDatabaseHelper.RowCursor row, Integer baseValue) {
                    return new CartLine(row, baseValue);
                }
            };
        }
        return countFactory;
    }

    /**
     * Wraps the private Context-row constructor; the Context is used only to load the title
     * string.
     */
    public static final AssetDatabaseHelper.TypedDataRowMapper<CartLine, Context> contextFactory() {
        if (contextFactory == null) {
            contextFactory = new AssetDatabaseHelper.TypedDataRowMapper<CartLine, Context>() {
                @Override
                public CartLine map(AssetDatabaseHelper.RowCursor row, Context ctx) {
                    return new CartLine(row, ctx);
                }
            };
        }
        return contextFactory;
    }

    /**
     * Returns a field-by-field copy, so later increment or other changes on either object do not
     * affect the other.
     */
    @Override
    public final CartLine unwrap() {
        return new CartLine(this);
    }

    final int getRank() {
        return rank;
    }

    public final int getCount() {
        return count;
    }

    public final String getDescription() {
        return description;
    }

    public final String getCode() {
        return code;
    }

    public final double getRate() {
        return rate;
    }

    public final String getTitle() {
        return title;
    }

    public final ExpansionVesselType getUnit() {
        return unit;
    }

    public final double getAmount() {
        return amount;
    }

    public final double getMaxLimit() {
        return maxLimit;
    }

    public final double getPrice() {
        return price;
    }

    /**
     * Adds one to the count on this instance only. The field is not final so that this can happen
     * after construction.
     */
    public final void increment() {
        count++;
    }
}
