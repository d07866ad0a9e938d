/*
 * Writes an XML document to a Writer, keeping a stack of open elements, optional tab indentation
 * and escaped attribute values. setOutput wraps the target in a BufferedWriter, writes the
 * declaration when one applies and opens the root element. The body then calls startTag, the
 * attribute methods and endTag, and endDocument closes every open element and the writer. Each
 * start tag's '>' is written only when a child starts, so an element with no child closes as '/>'.
 * Attribute values pass through a reused AttributeWriter that shares the buffered output and
 * escapes markup characters as they are written.
 */
package app.util2;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public final class XmlSerializer {

    public interface BodyWriter {
        void writeBody(final XmlSerializer serializer) throws IOException;
    }

    /**
     * There is one per depth, reused across siblings, so the stack only grows to the deepest level
     * seen.
     */
    private static final class ElementState {
        private String name;
        /**
         * True once '>' has been written for this element's start tag.
         */
        private boolean startClosed = false;
        /**
         * Children started inside this element; pretty mode uses it to decide whether the end tag
         * goes on its own line.
         */
        private int childCount = 0;

        ElementState(final String name) {
            this.name = name;
        }

        void reuse(final String nodeName) {
            this.name = nodeName;
            this.startClosed = false;
            this.childCount = 0;
        }
    }

    private static abstract class EscapingWriter extends ValueWriter {
        EscapingWriter(final Object lock, final Writer writer) {
            super(lock, writer);
        }

        @Override
        protected boolean needsEscape(final char c, final char[] buffer, final int curIndex, final int maxIndex) {
            // The five characters with predefined XML entities are replaced, and every other
            // character is copied as it is.
            return (c == '"' || c == '<' || c == '>' || c == '&' || c == '\'');
        }

        @Override
        protected void rejectChar(final char c, final char[] buffer, final int curIndex, final int maxIndex) throws IOException {
            switch (c) {
                case '<':
                    this.out.write("&lt;");
                    break;
                case '>':
                    this.out.write("&gt;");
                    break;
                case '"':
                    this.out.write("&quot;");
                    break;
                case '\'':
                    this.out.write("&apos;");
                    break;
                case '&':
                    this.out.write("&amp;");
                    break;
                default:
                    super.rejectChar(c, buffer, curIndex, maxIndex);
                    break;
            }
        }
    }

    private static abstract class ValueWriter extends ClosingWriter {
        ValueWriter(final Object lock, final Writer writer) {
            // Mode 2 keeps flush and close on this writer from reaching the shared serializer
            // output.
            super(lock, writer, 2);
        }

        /**
         * Called when a value is complete, to write what ends it, such as the closing quote of an
         * attribute.
         */
        abstract void onBind(final Writer writer) throws IOException;

        protected abstract boolean needsEscape(final char c, final char[] buffer, final int curIndex, final int maxIndex);

        protected void rejectChar(final char c, final char[] buffer, final int curIndex, final int maxIndex) throws IOException {
            throw new IOException("char is not escaped: " + c);
        }

        void bindWriter(final Writer writer) {
            this.out = writer;
        }

        @Override
        public void write(final char[] buffer, final int offset, final int lenSub) throws IOException {
            // Unescaped runs are copied in one write, and escapes are substituted between them.
            // For example, "a<b" is written as "a", then "&lt;", then "b".
            if (lenSub > 0) {
                final int maxIndex = lenSub + offset;
                int curIndex = offset, oldIndex = offset;
                char c;
                while (curIndex < maxIndex) {
                    c = buffer[curIndex];
                    if (needsEscape(c, buffer, curIndex, maxIndex)) {
                        // The run before c is written, and oldIndex moves past c so c is not
                        // copied again.
                        oldIndex = writeChars(buffer, oldIndex, curIndex);
                        rejectChar(c, buffer, curIndex, maxIndex);
                    }
                    ++curIndex;
                }
                // Writes the run after the last escaped character, or the whole range if none was
                // escaped.
                writeChars(buffer, oldIndex, curIndex);
            }
        }

        final void finishValue() throws IOException {
            flushQuietly();
            // onBind receives the target writer so it can end the value there.
            onBind(this.out);
        }

        @Override
        public ValueWriter append(final CharSequence sequence) throws IOException {
            return (ValueWriter) super.append(sequence);
        }

        public ValueWriter appendInt2(final int intVal) throws IOException {
            return (ValueWriter) super.appendInt(intVal);
        }
    }

    private static final class AttributeWriter extends EscapingWriter {
        private static final char[] SPACE = { ' ' };
        private static final char[] EQUALS = { '=', '"' };
        private static final char[] QUOTE = { '"' };

        /**
         * Name whose ' name="' prefix has not been written yet; null once it has.
         */
        private String pendingName = null;

        AttributeWriter(final Object lock, final Writer writer) {
            super(lock, writer);
        }

        @Override
        public final void write(final char[] buffer, final int offset, final int lenSub) throws IOException {
            if (lenSub > 0) {
                // The name is written only when there is value text, unless startName has already
                // written it.
                flushName();
                super.write(buffer, offset, lenSub);
            }
        }

        @Override
        final void onBind(final Writer writer) throws IOException {
            // A null pendingName means the prefix was written, so the closing quote completes the
            // pair; attributeInt("n", 5, false) outputs ' n="5"'.
            if (this.pendingName == null) {
                writer.write(QUOTE);
            }
        }

        private final void flushName() throws IOException {
            if (this.pendingName != null) {
                this.out.write(SPACE);
                this.out.write(this.pendingName);
                this.out.write(EQUALS);
                this.pendingName = null;
            }
        }

        final ValueWriter startName(final String name, final boolean writeNow) throws IOException {
            this.pendingName = name;
            if (writeNow) {
                flushName();
            }
            return this;
        }
    }

    public static final class XmlDeclaration {
        private String version;
        private String encoding;

        private final boolean isCustom() {
            return !StringUtils.bothNotEmpty(this.version, this.encoding);
        }

        static final void writeDeclaration(final XmlSerializer serializer, final XmlDeclaration declaration) throws IOException {
            // Written only for a non-null declaration whose isCustom check passes; each attribute
            // is left out when its value is null or empty.
            if (declaration != null && declaration.isCustom()) {
                serializer.writeRaw("<?");
                serializer.writeRaw("xml");
                serializer.attributeString("version", declaration.version, false);
                serializer.attributeString("encoding", declaration.encoding, false);
                serializer.writeRaw("?>");
                serializer.writeChar('\n');
            }
        }
    }
    
    /**
     * Name of the element that setOutput opens first, so the body is written inside it.
     */
    private String rootName = "xml";
    private boolean pretty = false;
    private XmlDeclaration declaration = null;
    private final List<ElementState> stack = new ArrayList<>();
    /**
     * -1 means no element is open; the root sits at depth 0.
     */
    private int depth = -1;
    private BufferedWriter out = null;
    private AttributeWriter attrWriter = null;

    private final ValueWriter startAttribute(final String name, final boolean writeNow) throws IOException {
        if (this.attrWriter == null) {
            // Created once, and setOutput rebinds it to each new output.
            this.attrWriter = new AttributeWriter(this, this.out);
        }
        return this.attrWriter.startName(name, writeNow);
    }

    private final void writeChar(final char valueChar) throws IOException {
        writeRaw("" + valueChar);
    }

    private final void writeRaw(final String value) throws IOException {
        this.out.write(value);
    }

    private final void resetDepth() {
        this.depth = -1;
    }

    private final void closeStartTag() throws IOException {
        // At depth -1 there is no parent start tag to close, which is the case before the root.
        if (this.depth >= 0) {
            final ElementState current = currentElement();
            if (!current.startClosed) {
                current.startClosed = true;
                writeChar('>');
            }
        }
    }

    private final ElementState currentElement() {
        return this.stack.get(this.depth);
    }

    public final XmlSerializer setOutput(final Writer writer) throws IOException {
        if (writer instanceof BufferedWriter) {
            this.out = (BufferedWriter) writer;
        } else {
            // A writer that is not already buffered is wrapped with a 1024-char buffer.
            this.out = new BufferedWriter(writer, 1024);
        }
        if (this.attrWriter != null) {
            // The attribute writer must target the new output before the declaration uses it,
            // since it may still hold an earlier writer, or null after endDocument.
            this.attrWriter.bindWriter(this.out);
        }
        resetDepth();
        XmlDeclaration.writeDeclaration(this, this.declaration);
        startTag(this.rootName);
        
        return this;
    }

    public final XmlSerializer startTag(final String nodeName) throws IOException {
        closeStartTag();
        if (this.pretty && this.depth >= 0) {
            writeChar('\n');
            // Children are indented by depth + 1 tabs; for example, under the root at depth 0,
            // '<a' follows a newline and one tab.
            writeRaw(StringUtils.repeat('\t', (this.depth + 1)));
        }
        if (this.depth >= 0) {
            // Counted on the parent before depth moves to the new element.
            ++currentElement().childCount;
        }
        writeRaw("<" + nodeName);
        ++this.depth;
        if (this.stack.size() <= this.depth) {
            this.stack.add(new ElementState(nodeName));
        } else {
            // An existing ElementState at this depth is reset instead of allocating a new one.
            currentElement().reuse(nodeName);
        }
        return this;
    }

    public final XmlSerializer attributeInt(final String key, final int value, final boolean writeEmpty) throws IOException {
        // Zero is skipped unless writeEmpty is set.
        if (writeEmpty || value != 0) {
            startAttribute(key, true).appendInt2(value).finishValue();
        }
        return this;
    }

    public final XmlSerializer attributeString(final String key, final String value, final boolean writeEmpty) throws IOException {
        final ValueWriter writer;
        // A null value writes key="" only with writeEmpty; an empty string is also written under
        // writeEmpty and skipped otherwise.
        if (value == null) {
            if (writeEmpty) {
                writer = startAttribute(key, true);
            } else {
                return this;
            }
        } else if (writeEmpty || StringUtils.isNotEmpty(value)) {
            writer = startAttribute(key, true).append(value);
        } else {
            return this;
        }
        writer.finishValue();
        return this;
    }

    public final void endDocument() throws IOException {
        if (this.out != null) {
            while (this.depth >= 0) {
                // Closes every open element down to and including the root, so callers need not
                // close the root themselves.
                endTag();
            }
            this.out.flush();
            // Closing the BufferedWriter also closes the writer it wraps.
            this.out.close();
            if (this.attrWriter != null) {
                // Detaches the closed writer so the serializer can be given a new output.
                this.attrWriter.bindWriter(null);
            }
            this.out = null;
            resetDepth();
        }
    }

    public final void writeDocument(final Writer writer, final BodyWriter body) throws IOException {
        // setOutput must run first because it opens the root that the body writes into, and
        // endDocument then closes it.
        setOutput(writer);
        body.writeBody(this);
        endDocument();
    }

    public final boolean writeResourceWith(final Context context, final Item res, final boolean overwrite, final StringUtils.TextEncoding encoding, final boolean writeDeclaration, final BodyWriter body) {
        OutputStream stream = null;
        boolean result = false;
        
        try {
            stream = FileUtils.openGzipOutputStream(context, res, overwrite);
            if (stream != null) {
                // Result is true only when the stream opened and the whole document was written
                // without an IOException.
                writeDocument(encoding.openWriter(stream, 0, writeDeclaration), body);
                result = true;
            }
        } catch (IOException ex) {
            // On failure the stream is closed here and the exception is logged, and the method
            // returns false.
            StreamUtils.closeQuietly((Closeable) stream);
            Logger.logException(this, ex, true);
        }
        
        return result;
    }
    
    public final boolean writeResource(final Context context, final Item res, final boolean overwrite, final BodyWriter body) {
        // Writes with the declaration flag set.
        return writeResourceFlag(context, res, overwrite, true, body);
    }
    
    public final boolean writeResourceFlag(final Context context, final Item res, final boolean overwrite, final boolean writeDeclaration, final BodyWriter body) {
        // Uses the ctUtf8 encoding.
        return writeResourceWith(context, res, overwrite, StringUtils.TextEncoding.ctUtf8, writeDeclaration, body);
    }

    public final XmlSerializer endTag() throws IOException {
        // Requires an open element, because at depth -1 the stack lookup fails.
        final ElementState current = currentElement();
        // An element whose start tag is still open ends as '/>'. Otherwise '</name>' is written,
        // and in pretty mode it goes on a new line indented by depth tabs when the element had
        // children; for example, <a> at depth 1 with a child ends as a newline, one tab and
        // '</a>'.
        writeRaw(current.startClosed ? ((this.pretty && current.childCount > 0 ? "\n" + (this.depth > 0 ? StringUtils.repeat('\t', this.depth) : "") : "") + "</" + current.name + ">") : "/>");
        // Clears the name so the reused state keeps nothing from this element.
        current.reuse("");
        --this.depth;
        return this;
    }
}
