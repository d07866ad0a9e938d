/*
 * Arithmetic helpers that avoid exceptions and special cases. Division by zero gives 0 or a given
 * default, and max of no values gives 0. It also offers min, max and clamp, decimal rounding and
 * formatting, and comparisons with a tolerance. The format overloads build on round, and the
 * tolerance comparisons all build on isClose.
 */
package app.util;

import java.math.BigDecimal;

public final class MathHelper {

    /**
     * Delegates with 0.0f as the value for a zero denominator. For example, divideSafe(5f, 0f)
     * gives 0.
     */
    public static final float divideSafe(float n, float d) { return divideOrDefault(n, d, 0.0f); }

    public static final double divideSafe(double n, double d) { return (d != 0.0) ? (n / d) : 0.0; }

    public static final float divideOrDefault(float n, float d, float defaultValue) { return (d != 0.0f) ? (n / d) : defaultValue; }

    public static final double min(double l, double r) { return (l < r) ? l : r; }

    /**
     * A null or empty argument list returns 0.0, which looks the same as a real maximum of 0.
     */
    public static final double max(double... values) {
        if ((values != null) && (values.length > 0)) {
            double result = values[0];
            for (int i = 1; i < values.length; i++) {
                double v = values[i];
                if (v > result) result = v;
            }
            return result;
        }
        return 0.0;
    }

    /**
     * A zero base always gives 0.0. Math.pow would give 1 for 0 to the power 0 and infinity for a
     * negative exponent.
     */
    public static final double power(double a, double b) { return (a != 0.0) ? Math.pow(a, b) : 0.0; }

    /**
     * The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and values
     * out of range saturate at Long's limits.
     */
    public static final long toLong(double value) { return (long) value; }

    /**
     * A zero count gives 0 instead of an ArithmeticException. The sign follows total, so
     * remainder(-7, 3) gives -1.
     */
    public static final int remainder(int total, int count) { return (count != 0) ? (total % count) : 0; }

    public static final int minInt(int l, int r) { return (l >= r) ? r : l; }

    public static final int maxInt(int l, int r) { return (l > r) ? l : r; }

    /**
     * Reversed bounds are swapped first. For example, clamp(15, 10, 0) is treated as the range 0
     * to 10 and returns 10.
     */
    public static final int clamp(int value, int min, int max) {
        if (min > max) {
            int temp = max;
            max = min;
            min = temp;
        }
        return minInt(maxInt(value, min), max);
    }

    /**
     * Rounds first, then pads the plain decimal text with zeros until it is at least integer-part
     * length plus 1 plus decimals long. Trailing zeros and a bare dot can then be stripped. For
     * example, format(3.0, 2, true) gives "3.00", and format(3.0, 2, false) strips "3.00" to "3."
     * and then to "3".
     */
    public static final String format(double number, int decimals, boolean keepTrailingZeros) {
        if (decimals > 0) {
            number = round(number, decimals);
            // left is used only for its length when the padding target is computed.
            String left = MathHelper.intToString((int) number);
            BigDecimal plain = BigDecimal.valueOf(number);
            // The scale is forced to at least 1 so the text always has a dot with a digit after
            // it. For example, 1e7 has scale -6 in BigDecimal and would otherwise not print a
            // fractional part.
            String right = plain.setScale(Math.max(plain.scale(), 1)).toPlainString();
            while ((right.length()) < left.length() + 1 + decimals) right += "0";
            if (!keepTrailingZeros) {
                int pos;
                while (((pos = right.length() - 1) >= 0) && (right.charAt(pos) == '0')) {
                    right = right.substring(0, pos);
                }
                if ((pos >= 0) && (right.charAt(pos) == '.')) {
                    right = right.substring(0, pos);
                }
                // Falls back to "0" if stripping leaves nothing.
                return ((right.length() > 0) ? right : "0");
            }
            return right;
        }
        // When decimals is 0 or less, the number is rounded to a whole number and printed without
        // a dot, so 2.5 gives "3".
        return String.valueOf(Math.round(number));
    }

    public static final boolean isInRange(double value, double min, double max) {
        return ((value >= min) && (value <= max));
    }

    public static final boolean isInRange(int value, int min, int max) {
        return ((value >= min) && (value <= max));
    }

    public static final String format(double number, int decimals) {
        return format(number, decimals, true);
    }

    public static final double max(double l, double r) { return (l > r) ? l : r; }

    public static final String intToString(int value) {
        return Integer.toString(value);
    }

    /**
     * Scales by 10^decimals, rounds half up and scales back. For example, round(2.345, 1) gives
     * 23.45, which rounds to 23 and becomes 2.3.
     */
    public static final double round(double value, int decimals) {
        double p = Math.pow(10, decimals);
        return (double) Math.round(value * p) / p;
    }

    /**
     * The test is strict, so a difference exactly equal to tolerance does not count as close.
     */
    public static final boolean isClose(double l, double r, double tolerance) { return Math.abs(l - r) < tolerance; }

    public static final boolean isGreaterNotClose(double l, double r, double tolerance) { return (l > r) && (!isClose(l, r, tolerance)); }

    /**
     * For example, isGreaterOrClose(1.0, 1.05, 0.1) is true because the gap of 0.05 is within the
     * tolerance.
     */
    public static final boolean isGreaterOrClose(double l, double r, double tolerance) { return (l > r) || isClose(l, r, tolerance); }

    public static final boolean isLessNotClose(double l, double r, double tolerance) { return (l < r) && (!isClose(l, r, tolerance)); }

    public static final boolean isLessOrClose(double l, double r, double tolerance) { return (l < r) || isClose(l, r, tolerance); }
}
