/*
 * Gathers static text helpers. It covers tolerant number and boolean parsing with defaults,
 * decimal formatting, null-tolerant comparison, search, joining and splitting, Android resource
 * and HTML lookups through a Context, and URI parsing. A TextEncoding enum opens writers with an
 * optional byte-order mark. Parse, split, charset and URI errors are logged through Logger and
 * turned into a default, an empty array or null. The numeric parsers chain: parseInt falls back to
 * parseFloat and that to parseDouble, after commas are changed to dots. Charset constants are
 * resolved once in the static block and read by TextEncoding.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.util2.AppInfo;
import app.util2.Logger;
import app.util2.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The StringUtils gives helpers for common text operations.
 */
public final class StringUtils {

    /**
     * Assigned in the static block through forName, so each stays null if the runtime cannot
     * resolve that name.
     */
    public static final Charset usAscii;
    public static final Charset utf8;
    public static final Charset utf16Le;
    public static final Charset utf16Be;

    /**
     * Every comma becomes a dot before trimming, so " 3,5 " parses to 3.5. "1,234.5" becomes
     * "1.234.5", which fails; the exception is logged and defaultValue is returned.
     */
    public static final double parseDouble(String value, double defaultValue) {
        if (isNotEmpty(value))
            try {
                value = replaceLiteral(value, ",", ".").trim();
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                Logger.logException(StringUtils.class, e);
                return defaultValue;
            }
        else
            return defaultValue;
    }

    /**
     * On failure it retries the already normalized text through parseDouble. Both parsers accept
     * the same syntax, so bad text ends up logged once and yields defaultValue.
     */
    public static final float parseFloat(String value, float defaultValue) {
        if (isNotEmpty(value))
            try {
                value = replaceLiteral(value, ",", ".").trim();
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return (float) parseDouble(value, defaultValue);
            }
        else
            return defaultValue;
    }

    /**
     * Dashes become underscores, then the name is looked up as a string resource in the app's
     * package. The result is 0 for a null context, missing resources, an empty name or an unknown
     * name.
     */
    public static final int getResourceId(Context context, String name) {
        Resources resources = null;
        if (context != null)
            resources = context.getResources();
        if ((resources != null) && !isEmpty(name))
            return resources.getIdentifier(replaceDashes(name), "string",
                    AppInfo.getPackageName(context));
        else
            return 0;
    }

    /**
     * Plain integers parse directly. Other text goes through parseFloat and Math.round, so "3.7"
     * gives 4 and "2,5" gives 3. "3000000000" comes back as Integer.MAX_VALUE, because rounding a
     * float to int saturates.
     */
    public static final int parseInt(String value, int defaultValue) {
        if (isNotEmpty(value))
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return Math.round(parseFloat(value, (float) defaultValue));
            }
        else
            return defaultValue;
    }

    /**
     * Null sorts before any non-null string, and two nulls compare equal.
     */
    public static final int compareNullable(String s1, String s2,
                                            boolean ignoreCase) {
        if ((s1 == null) && (s2 == null))
            return 0;
        else if (s1 == null)
            return -1;
        else if (s2 == null)
            return 1;
        else if (ignoreCase)
            return s1.compareToIgnoreCase(s2);
        else
            return s1.compareTo(s2);
    }

    /**
     * Returns the first matching index. With ignoreCase a null value also matches "" entries,
     * because equalsMaybeIgnoreCase maps null to "".
     */
    public static final int indexOf(List<String> list, String value,
                                    boolean ignoreCase) {
        if (list == null)
            return -1;
        int count = list.size(),
                index = 0;
        boolean found = false;
        while (!found && (index < count))
            if (equalsMaybeIgnoreCase(list.get(index), value, ignoreCase))
                found = true;
            else
                ++index;
        return found ? index : -1;
    }

    /**
     * Converts through the string form. Null input, or a string Uri.parse rejects, gives null.
     */
    public static final Uri toUri(URI uri) {
        if (uri != null)
            return parseAndroidUri(uri.toString());
        else
            return null;
    }

    /**
     * Zero or negative counts give "". repeat2 behaves the same way.
     */
    public static final String repeat(char c, int count) {
        if (count > 0) {
            char[] chars = new char[count];
            Arrays.fill(chars, c);
            return new String(chars);
        } else
            return "";
    }

    public static final String formatDecimal(double value, int digits) {
        return formatDecimal(value, digits, true);
    }

    public static final String formatDecimal(double value, int digits, boolean useDigits) {
        return formatDecimal(value, digits, useDigits, true);
    }

    /**
     * With useDigits and digits above 0, the value is rounded first and printed with exactly that
     * many fraction digits through a DecimalFormat pattern. Otherwise the default-locale
     * NumberFormat prints at most digits fraction digits and drops trailing zeros.
     */
    public static final String formatDecimal(double value, int digits,
                                             boolean useDigits, boolean grouping) {
        if ((digits > 0) && useDigits) {
            String pattern = "#0.";
            // Adds zeros until the pattern is longer than digits+2, leaving exactly digits zeros:
            // digits=2 grows "#0." to "#0.0" and then "#0.00".
            while (pattern.length() <= (digits + 2))
                pattern += "0";
            DecimalFormat format = new DecimalFormat(pattern);
            if (!grouping)
                format.setGroupingUsed(false);
            return format
                    .format(MathHelper.round(value, digits));
        } else {
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(digits);
            format.setMinimumFractionDigits(0);
            if (!grouping)
                format.setGroupingUsed(false);
            return format.format(value);
        }
    }

    public static final String formatDecimal(float value, int digits,
                                             boolean useDigits, boolean grouping) {
        return formatDecimal((double) value, digits, useDigits, grouping);
    }

    /**
     * Goes through the NumberFormat branch with digits 0, so grouping follows the default locale,
     * e.g. 1234567 gives "1,234,567" in English.
     */
    public static final String formatInt(int value) {
        return formatInt(value, true);
    }

    public static final String formatInt(int value, boolean grouping) {
        return formatDecimal(value, 0, true, grouping);
    }

    public static final String getString(Context context, int id) {
        return getStringOr(context, id, "");
    }

    /**
     * An id of 0 or missing resources yields defaultValue. Resources.getString throws
     * Resources.NotFoundException for an unknown nonzero id, and that exception is not caught
     * here.
     */
    public static final String getStringOr(Context context, int id,
                                           String defaultValue) {
        if (id == 0)
            return defaultValue;
        Resources resources = AppInfo.getResources(context);
        if (resources != null)
            return resources.getString(id);
        else
            return defaultValue;
    }

    /**
     * A nonzero id implies a non-null context, since getResourceId returns 0 for a null one.
     */
    public static final String getStringByName(Context context, String name,
                                               String defaultValue) {
        int resourceId = getResourceId(context, name);
        if (resourceId != 0)
            return context.getString(resourceId);
        else
            return defaultValue;
    }

    /**
     * The dash has no special meaning in a regex, so replaceAll swaps each one literally; null
     * gives "".
     */
    public static final String replaceDashes(String s) {
        if (s != null)
            s = s.replaceAll("-", "_");
        return s != null ? s : "";
    }

    /**
     * A null oldString or newString is treated as "". Replacing "" inserts the new text around
     * every character, e.g. "ab" with null old and "x" new gives "xaxbx". A null s stays null.
     */
    public static final String replaceNullSafe(String s, String oldString,
                                               String newString) {
        if (s != null)
            return s.replace(nullToEmpty(oldString), nullToEmpty(newString));
        else
            return null;
    }

    /**
     * Skips null and empty items, e.g. ", " with "a", "", null, "b" gives "a, b".
     */
    public static final String join(String delimiter, String... items) {
        return join(items, delimiter, false, false);
    }

    /**
     * Joins a list of strings with a constant separator
     */
    public static final String join(List<String> items, String delimiter) {
        return join(items, delimiter, false, false);
    }

    private static final String join(List<String> items, String delimiter,
                                     boolean asHtml, boolean includeEmpty) {
        if ((items == null) || items.isEmpty())
            return "";
        StringBuilder result = new StringBuilder();
        for (String item : items)
            appendPart(result, delimiter, asHtml, includeEmpty, item);
        return result.toString();
    }

    public static final String join(String[] items) {
        return join(items, " ");
    }

    public static final String join(String[] items, String delimiter) {
        return join(items, delimiter, false, false);
    }

    /**
     * With includeEmpty, a null item is appended as the text "null" by StringBuilder, e.g. "a" and
     * null with "," give "a,null".
     */
    public static final String join(String[] items, String delimiter,
                                    boolean includeEmpty) {
        return join(items, delimiter, false, includeEmpty);
    }

    private static final String join(String[] items, String delimiter,
                                     boolean asHtml, boolean includeEmpty) {
        if ((items == null) || (items.length == 0))
            return "";
        StringBuilder result = new StringBuilder();
        for (String item : items)
            appendPart(result, delimiter, asHtml, includeEmpty, item);
        return result.toString();
    }

    /**
     * Adds the separator only between entries, never before the first one.
     */
    public static final StringBuilder appendSeparator(StringBuilder target,
                                                      char separator) {
        if (target.length() > 0)
            target.append(separator);
        return target;
    }

    /**
     * The delimiter is added only once result is non-empty. With includeEmpty, leading empty items
     * therefore add nothing, e.g. "" and "b" give "b", not ",b". A null delimiter joins without
     * separators.
     */
    private static final void appendPart(StringBuilder result,
                                          String delimiter, boolean asHtml, boolean includeEmpty, String part) {
        if (includeEmpty || ((part != null) && (part.length() > 0))) {
            if ((result.length() > 0) && (delimiter != null))
                result.append(delimiter);
            result.append(asHtml ? escapeHtml(part) : part);
        }
    }

    public static final boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    // true only when both values are empty
    public static final boolean bothNotEmpty(CharSequence s1, CharSequence s2) {
        return isEmpty(s1) && isEmpty(s2);
    }

    /**
     * Checks whether s contains the given character.
     */
    public static final boolean contains2(String s, char ch) {
        return contains3(s, Character.toString(ch));
    }

    public static final boolean contains3(String s, String subString) {
        return (s != null) && (subString != null) && s.contains(subString);
    }

    /**
     * Compares two strings ignoring case; two nulls are equal.
     */
    public static final boolean equalsIgnoreCase(String s1, String s2) {
        return (s1 != null && s1.equalsIgnoreCase(s2))
                || (s1 == null && s2 == null);
    }

    /**
     * Only s2 is compared ignoring case; the others are compared exactly. So "A" matches s2 "a",
     * but not "a" among the others.
     */
    public static final boolean matchesAny(String s1, String s2,
                                           String... others) {
        return equalsIgnoreCase(s1, s2) || equalsAnyOf(s1, others);
    }

    /**
     * Recognises true, yes, y and 1 in any case. Any other non-empty text gives false rather than
     * defaultValue, e.g. "no" with default true gives false.
     */
    public static final boolean parseBoolean(String value, boolean defaultValue) {
        if (isNotEmpty(value)) {
            value = value.trim();
            return (value.equalsIgnoreCase("true")
                    || value.equalsIgnoreCase("yes")
                    || value.equalsIgnoreCase("y") || value.equalsIgnoreCase("1"))
                    ? true : false;
        } else
            return defaultValue;
    }

    /**
     * A null array gives false. A null item matches only a null source, or with ignoreCase also an
     * empty one.
     */
    public static final boolean equalsAny(String source, boolean ignoreCase,
                                          String... items) {
        if (items == null)
            return false;
        for (String item : items)
            if (equalsMaybeIgnoreCase(source, item, ignoreCase))
                return true;
        return false;
    }

    /**
     * Returns null for id 0, for missing resources, or when the resource is not found; only the
     * not-found case is logged.
     */
    public static final String[] getStringArray(Context context, int id) {
        if (id == 0)
            return null;
        Resources resources = AppInfo.getResources(context);
        if (resources == null) {
            return null;
        }
        try {
            return resources.getStringArray(id);
        } catch (Resources.NotFoundException e) {
            Logger.logException(StringUtils.class, e, true);
            return null;
        }
    }

    public static final Spanned fromHtmlOrNull(Context context, String value) {
        return (value != null) ? fromHtml(context, value) : null;
    }

    public static final String repeat2(char c, int count) {
        if (count <= 0)
            return "";
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    public static final String getStringOr2(Context context, int id,
                                            String defaultValue) {
        return getStringOr(context, id, defaultValue);
    }

    /**
     * s must not be null. c is appended only when s is non-empty and does not already end with c.
     */
    public static final String appendCharIfNotEmpty(String s, char c) {
        return appendIfNotEmpty(s, Character.toString(c));
    }

    /**
     * Literal, non-regex replacement of every occurrence; s must not be null.
     */
    public static final String replaceLiteral(String s, String oldString,
                                              String newString) {
        return s.replace(oldString, newString);
    }

    /**
     * True for null or zero length; whitespace-only text is not empty.
     */
    public static final boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Both sides are lowercased in the English locale; either being null gives false.
     */
    public static final boolean containsIgnoreCase(String s1, String s2) {
        return (s1 != null) && (s2 != null)
                && lowerCase(s1).contains(lowerCase(s2));
    }

    /**
     * With ignoreCase, null is treated as "", so null equals "". Without it, null equals only
     * null.
     */
    public static final boolean equalsMaybeIgnoreCase(String s1, String s2,
                                                      boolean ignoreCase) {
        if (ignoreCase) {
            s1 = nullToEmpty(s1);
            s2 = nullToEmpty(s2);
        }
        return (s1 != null && (ignoreCase ? s1
                .equalsIgnoreCase(s2) : s1.equals(s2)))
                || (s1 == null && s2 == null);
    }

    public static final boolean equalsAnyOf(String source, String[] items) {
        return equalsAny(source, false, items);
    }

    /**
     * One HtmlHandler instance serves as both the image getter and the tag handler for
     * Html.fromHtml.
     */
    public static final Spanned fromHtml(Context context, String source) {
        HtmlHandler handler = HtmlHandler.forContext(context);
        return Html.fromHtml(source, handler, handler);
    }

    public static final String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    public static final boolean equalsNullSafe(String s1, String s2) {
        return (s1 != null && s1.equals(s2))
                || (s1 == null && s2 == null);
    }

    /**
     * Only angle brackets are replaced, e.g. "a<b>" gives "a&lt;b&gt;"; null stays null.
     */
    public static final String escapeHtml(String s) {
        String result = replaceNullSafe(s, "<", "&lt;");
        result = replaceNullSafe(result, ">", "&gt;");
        return result;
    }

    public static final String ensureTrailingSlash(String path) {
        return ensureSuffix(path, "/");
    }

    /**
     * Returns null if either argument is null; it never appends twice.
     */
    public static final String ensureSuffix(String s, String suffix) {
        if ((s != null) && (suffix != null)) {
            return !s.endsWith(suffix) ? s + suffix : s;
        }
        return null;
    }

    /**
     * s1 must not be null; an empty s1 is returned unchanged.
     */
    public static final String appendIfNotEmpty(String s1, String s2) {
        return (!s1.isEmpty()) ? appendIfMissing(s1, s2) : s1;
    }

    /**
     * Checks whether source consists of ASCII digits only.
     */
    public static final boolean matchesDigits(String source) {
        // Needs at least one digit, so "" gives false; null throws.
        return source.matches("^[0-9]+$");
    }

    public static final int length(String s) {
        return (s != null) ? s.length() : 0;
    }

    public static final String appendIfMissing(String s1, String s2) {
        return s1.endsWith(s2) ? s1 : s1 + s2;
    }

    /**
     * CRLF pairs are collapsed first, so each counts as one break, not two. "a\r\nb\nc" gives a, b
     * and c. Trailing empty lines are dropped by String.split, and null gives an empty array.
     */
    public static final String[] splitLines(String s) {
        s = replaceNullSafe(s, "\r\n", "\r");
        s = replaceNullSafe(s, "\n", "\r");
        return split(s, "\r");
    }

    /**
     * regex is a regular expression. A bad pattern is logged and gives an empty array, as does a
     * null value or regex.
     */
    public static final String[] split(String value, String regex) {
        if ((value != null) && (regex != null))
            try {
                return value.split(regex);
            } catch (Exception e) {
                Logger.logException(StringUtils.class, e, true);
                return new String[0];
            }
        else
            return new String[0];
    }

    public static final boolean parseBoolean(String value) {
        return parseBoolean(value, false);
    }

    public static final double parseDouble(String value) {
        return parseDouble(value, 0);
    }

    public static final float parseFloat(String value) {
        return parseFloat(value, 0);
    }

    /**
     * Defaults to 0 for empty or unparsable text, with the same comma handling and rounding as the
     * two-argument form.
     */
    public static final int parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * Uses a fixed English locale, so the result does not depend on the device locale; null gives
     * "".
     */
    public static final String lowerCase(String s) {
        return (s != null) ? lowerCaseEnglish(s) : "";
    }

    public static final String lowerCaseEnglish(String s) {
        return s.toLowerCase(Locale.ENGLISH);
    }

    public static final String upperCase(String s) {
        return (s != null) ? upperCaseEnglish(s) : "";
    }

    public static final String upperCaseEnglish(String s) {
        return s.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns null for null input, or for text URI.create rejects, which is also logged.
     */
    public static final URI parseUri(String value) {
        URI result = null;
        if (value != null)
            try {
                result = URI.create(value);
            } catch (IllegalArgumentException e) {
                Logger.logException(StringUtils.class, e, true);
            }
        return result;
    }

    public static final Uri parseAndroidUri(String value) {
        Uri result = null;
        if (value != null)
            try {
                result = Uri.parse(value);
            } catch (Exception e) {
                Logger.logException(StringUtils.class, e, true);
            }
        return result;
    }

    /**
     * Strips leading, then trailing characters matched by \s; null stays null.
     */
    public static final String trim2(String s) {
        return trimTrailing(trimLeading(s));
    }

    public static final String trimLeading(String s) {
        return (s != null) ? trimLeadingRegex(s) : null;
    }

    public static final String trimLeadingRegex(String s) {
        return s.replaceAll("^\\s+", "");
    }

    public static final String trimTrailing(String s) {
        return (s != null) ? s.replaceAll("\\s+$", "") : null;
    }

    /**
     * The four constants map to the charset fields. getBom gives a byte-order mark for the three
     * UTF kinds and none for US-ASCII.
     */
    public static enum TextEncoding {
        ctUtf8, ctUtf16BE, ctUtf16LE, ctUsAscii;

        private static final byte[] utf8Bom = new byte[]{(byte) 0xef,
                (byte) 0xbb, (byte) 0xbf};
        private static final byte[] utf16BeBom = new byte[]{(byte) 0xfe,
                (byte) 0xff};
        private static final byte[] utf16LeBom = new byte[]{(byte) 0xff,
                (byte) 0xfe};

        /**
         * A nonzero maxLength wraps the stream in a StreamUtils.LimitedOutputStream before
         * anything is written, so the BOM goes through that wrapper too.
         */
        public final Writer openWriter(OutputStream stream, int maxLength,
                                       boolean includeBom) throws IOException {
            if (maxLength != 0)
                stream = new StreamUtils.LimitedOutputStream(stream, maxLength);
            // The BOM is written as raw bytes before the writer exists, so the charset never
            // encodes it a second time.
            if (includeBom) {
                byte[] bom = this.getBom();
                if (bom != null)
                    stream.write(bom);
            }
            Charset charset = this.getCharset();
            // A null charset, left by a failed lookup, falls back to the platform default charset.
            return (charset == null) ? new OutputStreamWriter(stream)
                    : new OutputStreamWriter(stream, charset);
        }

        /**
         * Returns the shared static arrays, not copies, so a caller that changes one changes it
         * for every later call.
         */
        public final byte[] getBom() {
            switch (this) {
                case ctUtf8:
                    return utf8Bom;
                case ctUtf16BE:
                    return utf16BeBom;
                case ctUtf16LE:
                    return utf16LeBom;
                default:
                    return null;
            }
        }

        public final Charset getCharset() {
            switch (this) {
                case ctUtf8:
                    return utf8;
                case ctUtf16BE:
                    return utf16Be;
                case ctUtf16LE:
                    return utf16Le;
                case ctUsAscii:
                    return usAscii;
                default:
                    return null;
            }
        }
    }

    static {
        utf8 = forName("UTF-8");
        utf16Be = forName("UTF-16BE");
        utf16Le = forName("UTF-16LE");
        forName("ASCII");
        forName("ISO-8859-1");
        usAscii = forName("US-ASCII");
        "0123456789ABCDEF".toCharArray();
    }

    /**
     * Logs and returns null instead of throwing for an unknown or illegal name, which is how a
     * charset field can end up null.
     */
    public static final Charset forName(String encoding) {
        try {
            return Charset.forName(encoding);
        } catch (Exception e) {
            Logger.logException(StringUtils.class, e, true);
            return null;
        }
    }

}
