/*
 * Concrete pull-based XML reader. XmlReaderBuilder takes an InputStream, creates the XmlPullParser
 * for ReaderBuilder.parseInto and closes the stream afterwards, while AttributeResult gives
 * handlers the value of the current attribute.
 */
package app.util2;

import android.content.Context;

import java.io.Closeable;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public final class XmlReader extends XmlParserBase<XmlReader, XmlPullParser, XmlReader.AttributeResult> {
    
    private XmlReader(final XmlPullParser parser, final int options) {
        super(parser, options, new AttributeResult(parser));
    }

    /**
     * Lets XmlParserBase position the shared attribute value by forwarding setCursor to it; a
     * following toString returns that attribute's value.
     */
    public static final class AttributeResult extends XmlParserBase.ResultBase<XmlParserBase.AttributeValue<XmlPullParser>> implements XmlParserBase.AttributeCursor {
        AttributeResult(final XmlPullParser parser) {
            super(new XmlParserBase.AttributeValue<>(parser));
        }

        @Override
        public final void setCursor(final int index) {
            getInner().setCursor(index);
        }
    }

    public interface XmlNodeHandler extends XmlParserBase.NodeHandler<XmlReader> {}

    public static final class XmlReaderBuilder extends XmlParserBase.ReaderBuilder<XmlReaderBuilder, XmlPullParser, XmlReader> {
        private XmlPullParser parser = null;
        private InputStream stream = null;

        public final XmlReaderBuilder fromResource(final Context context, final Item resource, final boolean compress) {
            // The opened stream is only stored here; parsing happens later in parseInto.
            return fromStream(FileUtils.openGzipInputStream(context, resource, compress));
        }

        public final XmlReaderBuilder fromStream(final InputStream stream) {
            this.stream = stream;
            return this;
        }

        @Override
        protected final XmlReader newReader(final XmlPullParser parser, final int options) {
            return new XmlReader(parser, options);
        }

        @Override
        protected final void closeInput() {
            // Called by parseInto after each parse; the stream is closed and the parser reference
            // is dropped.
            this.parser = null;
            StreamUtils.closeQuietly((Closeable) this.stream);
        }

        @Override
        protected final XmlPullParser openParser() {
            // A parser already held is used as it is; otherwise one is created over the stored
            // stream, and a null result makes parseInto finish the handler without parsing.
            return (this.parser != null ? this.parser : XmlUtils.createParser(this.stream));
        }
    }

}
