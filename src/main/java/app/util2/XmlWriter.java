/*
 * Writer base whose append methods return it as an XmlWriter so calls can be chained. It adds
 * appendInt, which appends the int's text from MathHelper.intToString.
 */
package app.util2;

import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

import app.plist.model.Sizable;
import app.util.MathHelper;

public abstract class XmlWriter extends Writer implements Sizable {

    protected XmlWriter() {
        super();
    }

    protected XmlWriter(final Object lock) {
        super(lock);
    }

    public XmlWriter appendInt(final int value) throws IOException {
        return append(MathHelper.intToString(value));
    }

    public final void flushQuietly() throws IOException {
        StreamUtils.flushAndClose(this);
    }
    
    @Override
    public XmlWriter append(final char c) throws IOException {
        // Writer.append returns this, so the cast keeps the subclass type for chaining.
        return (XmlWriter) super.append(c);
    }

    @Override
    public XmlWriter append(final CharSequence c) throws IOException {
        return (XmlWriter) super.append(c);
    }

    @Override
    public XmlWriter append(final CharSequence c, final int start, final int end) throws IOException {
        return (XmlWriter) super.append(c, start, end);
    }
}
