/*
 * Checks StringUtils number handling. Parsing accepts either a comma or a point as the decimal
 * mark, falls back to the given default on text it rejects, and rounds when an int is asked for.
 * Formatting keeps or drops trailing zeros and grouping as requested.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void numbersAreParsedWithCommaOrPointAndFallBackOnJunk() {
        assertEquals(3.5, StringUtils.parseDouble(" 3,5 "), 0.0);
        // "1,234.5" mixes both marks and is rejected, so the default comes back. An empty string
        // also gives the default.
        assertEquals(-1.0, StringUtils.parseDouble("1,234.5", -1.0), 0.0);
        assertEquals(-1.0, StringUtils.parseDouble("", -1.0), 0.0);
        // 3.7 gives 4 and "2,5" gives 3, so parseInt rounds half up rather than cutting off the
        // fraction.
        assertEquals(4, StringUtils.parseInt("3.7"));
        assertEquals(3, StringUtils.parseInt("2,5"));
        assertEquals(7, StringUtils.parseInt("abc", 7));
    }

    @Test
    public void decimalsKeepTheirDigitsUnlessAskedToDropThem() {
        Locale locale = Locale.getDefault();
        // Formatting follows the default locale, so US fixes a point as the decimal mark and a
        // comma for grouping. The finally block restores the locale even when an assertion fails.
        Locale.setDefault(Locale.US);
        try {
            // 1.499 rounded to two places gives 1.50 with its trailing zero kept; passing false
            // drops that zero, as in 1.5. Likewise false turns off the grouping commas for ints.
            assertEquals("1.50", StringUtils.formatDecimal(1.499, 2));
            assertEquals("1.5", StringUtils.formatDecimal(1.5, 2, false));
            assertEquals("1,234,567", StringUtils.formatInt(1234567));
            assertEquals("1234567", StringUtils.formatInt(1234567, false));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
