/*
 * Base writer that sends output to a replaceable target Writer. A mode number decides whether
 * flush and close reach that target, and subclasses emit runs of a char buffer through writeChars.
 */
package app.util2;

import java.io.IOException;
import java.io.Writer;

public abstract class ClosingWriter extends XmlWriter {
    
    protected Writer out;
    /**
     * Mode 0 flushes and closes the target, mode 1 only flushes it, and 2 or more leaves it
     * untouched.
     */
    private final int mode;

    protected ClosingWriter(final Object lock, final Writer writer, final int mode) {
        super(lock);
        this.out = writer;
        this.mode = mode;
    }

    // writes the pending run [oldIndex, curIndex) and returns the index after the current char
    protected final int writeChars(final char[] buffer, final int oldIndex, final int curIndex) throws IOException {
        final int length = (curIndex - oldIndex);
        if (length > 0) {
            this.out.write(buffer, oldIndex, length);
        }
        return curIndex + 1;
    }
    
    protected void finish() {}

    @Override
    public final void close() throws IOException {
        flush();
        finish();
        // finish may write more, so the target is flushed again before any close.
        flush();
        if (this.mode < 1) {
            this.out.close();
        }
    }

    @Override
    public void flush() throws IOException {
        if (this.mode < 2) {
            this.out.flush();
        }
    }

}
