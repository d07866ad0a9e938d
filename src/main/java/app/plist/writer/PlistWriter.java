/*
 * Builds text in a StringBuilder through chainable append methods and reads it back as a
 * CharSequence. Doubles are formatted by MathHelper.format with the current precision, which is 9
 * unless setPrecision changes it. Strings passed through appendEscaped or appendQuoted go through
 * AssetDatabaseHelper.escapeSql first. The Appendable overrides forward to the typed methods, and
 * the CharSequence methods read the shared buffer directly, so length and charAt see everything
 * appended so far.
 */
package app.plist.writer;

import app.util.MathHelper;
import app.util2.AssetDatabaseHelper;
import app.plist.model.Sizable;

import java.util.stream.IntStream;

public final class PlistWriter implements Appendable, CharSequence, Sizable {

    /**
     * Read only by appendDouble at call time, so setPrecision affects doubles appended afterwards
     * and none already written.
     */
    private int precision = 9;
    private final StringBuilder buffer;

    public PlistWriter() {
        this(new StringBuilder());
    }

    /**
     * Keeps the caller's builder itself, so text already in it stays first and the caller sees
     * every later append.
     */
    public PlistWriter(StringBuilder buffer) {
        this.buffer = buffer;
    }

    public final PlistWriter appendDouble(double value) {
        this.appendString(MathHelper.format(value, this.precision, false));
        return this;
    }

    public final PlistWriter appendInt(int value) {
        this.buffer.append(value);
        return this;
    }

    public final PlistWriter appendString(String value) {
        this.buffer.append(value);
        return this;
    }

    /**
     * The two double quotes are appended as they are; only the value goes through appendEscaped.
     */
    public final PlistWriter appendQuoted(String value, boolean quoted) {
        if (quoted) {
            this.appendString("\"");
            this.appendEscaped(value);
            this.appendString("\"");
        } else {
            this.appendEscaped(value);
        }

        return this;
    }

    public final PlistWriter appendBoolean(boolean value) {
        this.buffer.append(value);
        return this;
    }

    /**
     * With asNumber true this writes 1 or 0; with false it writes the words true or false.
     */
    public final PlistWriter appendBooleanAs(boolean value, boolean asNumber) {
        if (asNumber) {
            this.appendInt(value ? 1 : 0);
            return this;
        } else {
            this.appendBoolean(value);
            return this;
        }
    }

    public final PlistWriter appendChar(char value) {
        this.buffer.append(value);
        return this;
    }

    public final PlistWriter appendCharSequence(CharSequence sequence) {
        this.buffer.append(sequence);
        return this;
    }

    public final PlistWriter appendCharSequenceRange(CharSequence sequence, int start, int end) {
        this.buffer.append(sequence, start, end);
        return this;
    }

    /**
     * Each Appendable override returns this same writer, so the result can be cast back to
     * PlistWriter to keep chaining.
     */
    @Override
    public Appendable append(char value) {
        this.appendChar(value);
        return this;
    }

    @Override
    public Appendable append(CharSequence sequence) {
        this.appendCharSequence(sequence);
        return this;
    }

    @Override
    public Appendable append(CharSequence sequence, int start, int end) {
        this.appendCharSequenceRange(sequence, start, end);
        return this;
    }

    public final PlistWriter appendNumber(int value) {
        this.appendInt(value);
        return this;
    }

    public final PlistWriter appendEscaped(String value) {
        this.appendString(AssetDatabaseHelper.escapeSql(value));
        return this;
    }

    /**
     * Always numeric: true is written as 1 and false as 0.
     */
    public final PlistWriter appendBooleanValue(boolean value) {
        this.appendBooleanAs(value, true);
        return this;
    }

    public final PlistWriter setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    @Override
    public final char charAt(int index) {
        return this.buffer.charAt(index);
    }

    @Override
    public final IntStream chars() {
        return this.buffer.chars();
    }

    @Override
    public final IntStream codePoints() {
        return this.buffer.codePoints();
    }

    @Override
    public final int length() {
        return this.buffer.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return this.buffer.subSequence(start, end);
    }

    @Override
    public final String toString() {
        return this.buffer.toString();
    }
}
