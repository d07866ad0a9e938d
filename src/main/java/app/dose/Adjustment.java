/*
 * Turns a row into a keyed number. The row's method code in column 2 picks a formula over up to
 * four nullable parameters in columns 3 to 6, evaluated against a caller-supplied Coefficients
 * pair. A row whose type in column 1 is below the intercept, or whose formula lacks a required
 * parameter, gets the value 0. Entry's mapper looks each row's rank up by key in an AdjustmentList
 * of these objects.
 */
package app.dose;

import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedDataRowMapper;
import java.util.ArrayList;

public final class Adjustment {

    /**
     * Holds the two inputs the formulas run on: cases 1, 2, 5 and 7 use slope, while cases 3, 4
     * and 6 use intercept, which also decides whether a row is evaluated at all.
     */
    public static final class Coefficients {

        public Coefficients(double slope, double intercept) {
            this.slope = slope;
            this.intercept = intercept;
        }

        private final double intercept;
        private final double slope;

    }

    /**
     * The key is read for every row, so a row that reaches no formula still takes part in lookups
     * with value 0.
     */
    private Adjustment(RowCursor cursor, Coefficients coef) {
        key = cursor.getInt(0);
        final int type = cursor.getInt(1);
        // A row whose type is below the intercept skips all formulas; for example, intercept 3
        // with type 2 gives value 0.
        if (coef.intercept <= type) {
            final int method = cursor.getInt(2);
            final Double length = cursor.getDoubleOrNull(3);
            final Double diameter = cursor.getDoubleOrNull(4);
            final Double a = cursor.getDoubleOrNull(5);
            final Double b = cursor.getDoubleOrNull(6);
            switch (method) {
                case 1: {
                    if (length != null && diameter != null && a != null && b != null) {
                        // This is Horner form of L*s^3 - D*s^2 - A*s + B; with slope 2, length,
                        // diameter and a set to 1 and b set to 0, it gives ((2-1)*2-1)*2 = 2.
                        value = ((length * coef.slope - diameter) * coef.slope - a) * coef.slope + b;
                    } else {
                        value = 0;
                    }
                    break;
                }
                case 2:
                case 7: {
                    if (coef.slope != 0 && length != null && diameter != null && a != null
                        && b != null && a !=  0) {
                        // Computes length * (1000*slope/a)^diameter + b through exp and log; slope
                        // 1, a 1000, diameter 2, length 3 and b 1 give 3*1 + 1 = 4.
                        value = length * Math.exp(diameter * Math.log(1000 * coef.slope / a)) + b;
                    } else {
                        value = 0;
                    }
                    break;
                }
                case 3: {
                    if (length != null && diameter != null && a != null) {
                        value = (length * coef.intercept - diameter) * coef.intercept + a;
                    } else {
                        value = 0;
                    }
                    break;
                }
                case 4: {
                    if (length != null && diameter != null) {
                        value = length * coef.intercept + diameter;
                    } else {
                        value = 0;
                    }
                    break;
                }
                case 5: {
                    if (coef.slope != 0 && length != null && diameter != null && a != null
                        && b != null && a !=  0) {
                        // Uses the same power form as cases 2 and 7, but with the base halved to
                        // 1000*slope/2/a.
                        value = length * Math.exp(diameter * Math.log(1000 * coef.slope / 2 / a)) + b;
                    } else {
                        value = 0;
                    }
                    break;
                }
                case 6: {
                    if (length != null && diameter != null && a != null && b != null) {
                        // A cubic in the intercept with signs +D, -A, +B, unlike case 1, which
                        // uses -D, -A, +B on the slope.
                        value = ((length * coef.intercept + diameter) * coef.intercept - a) * coef.intercept + b;
                    } else {
                        value = 0;
                    }
                    break;
                }

                default:
                    value = 0;
                    break;
            }
        } else {
            value = 0;
        }
    }

    /**
     * Creates the mapper on the first call and returns that same instance afterwards.
     */
    public static final TypedDataRowMapper<Adjustment, Coefficients> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedDataRowMapper<Adjustment, Coefficients>() {
                @Override
                public final Adjustment map(RowCursor cursor, Coefficients coef) {
                    return new Adjustment(cursor, coef);
                }
            };
        }
        return cachedFactory;
    }

    private static TypedDataRowMapper<Adjustment, Coefficients> cachedFactory;

    public static final class AdjustmentList extends ArrayList<Adjustment> {

        /**
         * Returns the value of the first adjustment whose key matches, or null when none does, so
         * callers can tell a missing key from a value of 0.
         */
        public final Double valueForKey(int key) {
            final Adjustment adj = findByKey(key);
            return adj == null ? null : adj.value;
        }

        private final Adjustment findByKey(int key) {
            for (Adjustment adjustment : this) {
                if (adjustment.key == key) {
                    return adjustment;
                }
            }
            return null;
        }
    }

    private final int key;
    private final double value;

}
