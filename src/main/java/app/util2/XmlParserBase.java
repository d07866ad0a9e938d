/*
 * Turns an XmlPullParser's pull events into callbacks on a NodeHandler, tracking element depth,
 * the name of each open element and the current attribute. advance drives a small state machine in
 * which each element start is followed by a synthetic attribute state, and during that state
 * readAttributes reports every attribute in turn. parse feeds one element's attributes and
 * descendants to a handler until the depth drops below where it started. Handlers read values
 * through getTextReader and getAttributes while their event is current. Parser errors are stored
 * by onError, stop every loop, and surface through ReaderBuilder.parseInto as a false result.
 */
package app.util2;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.plist.model.Visible;
import app.util.StringUtils;

public abstract class XmlParserBase<ThisType extends XmlParserBase, RawParser extends XmlPullParser, AttributeType extends XmlParserBase.ResultHolder & XmlParserBase.AttributeCursor> {

    /**
     * peInit means nothing has been read yet, advance enters peAttribute after every peNodeStart,
     * and peEof is final once reached.
     */
    private enum ParseEvent {
        peInit, peUnhandled, peDocStart, peAttribute, peNodeStart, peNodeEnd, peText, peEof
    }

    public interface NodeHandler<ParserType extends XmlParserBase> {
        /**
         * lvl is the depth at which the calling parse started; the boolean result is only used to
         * log a warning when logging is strict.
         */
        boolean handleEvent(final ParserType reader, final int lvl);
    }

    public abstract static class ResultHolder implements Visible {
        protected ResultHolder() {
        }

        protected abstract void reset();
    }

    public abstract static class ResultBase<Inner extends ValueBase> extends ResultHolder {
        private final Inner inner;

        protected ResultBase(final Inner inner) {
            super();
            this.inner = inner;
        }

        @Override
        protected final void reset() {
            this.inner.reset();
        }

        protected final Inner getInner() {
            return this.inner;
        }

        public final int getInt() {
            // Parses the current text of the wrapped value, passing 0 as the fallback for text
            // that is not a number.
            return StringUtils.parseInt(this.inner.toString(), 0);
        }

        @Override
        public final String toString() {
            return this.inner.toString();
        }
    }

    protected abstract static class ValueBase {
        protected abstract void reset();
    }

    private static final class TextValue extends ValueBase {
        private final XmlPullParser parser;
        private String text = "";
        /**
         * Set once the text of the current TEXT event has been fetched. processEvent clears it
         * through reset on the next TEXT event, so the parser is asked at most once per event.
         */
        private boolean textLoaded = false;

        TextValue(final XmlPullParser parser) {
            this.parser = parser;
        }

        @Override
        protected final void reset() {
            this.textLoaded = false;
        }

        @Override
        public final String toString() {
            if (!this.textLoaded) {
                final String text = this.parser.getText();
                // getText may give null for an event without text; it is stored as an empty
                // string.
                this.text = (text == null ? "" : text);
                this.textLoaded = true;
            }
            return this.text;
        }
    }
    
    protected interface EndListener {
        void finish();
    }
    
    protected interface ClearListener {
        void clear();
    }
    
    protected interface AttributeCursor {
        void setCursor(final int index);
    }

    protected static final class AttributeValue<RawParser extends XmlPullParser> extends ValueBase implements AttributeCursor {
        private final RawParser parser;
        /**
         * Index of the attribute to read next, or -1 when none is pending.
         */
        private int attrIndex = -1;
        private String attrValue = "";

        protected AttributeValue(final RawParser parser) {
            this.parser = parser;
        }

        @Override
        protected final void reset() {
            this.attrIndex = -1;
        }

        @Override
        public final void setCursor(final int index) {
            this.attrIndex = index;
        }

        @Override
        public final String toString() {
            // The value is read once for each cursor setting and then cached; with no cursor set,
            // the last value read is returned, which starts out empty.
            if (this.attrIndex >= 0) {
                this.attrValue = this.parser.getAttributeValue(this.attrIndex);
                this.attrIndex = -1;
            }
            return this.attrValue;
        }
    }

    public static final class TextResult extends ResultBase<TextValue> {
        TextResult(final TextValue textReader) {
            super(textReader);
        }
    }
    
    public abstract static class ReaderBuilder<ThisType extends ReaderBuilder<ThisType, RawParser, ParserType>, RawParser extends XmlPullParser, ParserType extends XmlParserBase<?, ?, ?>> {
        /**
         * Passed to handleNodes as skipToNode; false means parsing starts at the first element
         * start.
         */
        private boolean flags = false;
        /**
         * 15 sets bits 1, 2, 4 and 8, and this exact value makes strict false in the reader, which
         * turns off the per-event logging.
         */
        private int options = 15;
        
        protected abstract ParserType newReader(final RawParser parser, final int options);
        protected abstract RawParser openParser();
        protected abstract void closeInput();
        
        private final Exception parseWith(final RawParser parser, final NodeHandler<ParserType> listener) {
            // A fresh reader for each call, so no depth, name or error state carries over between
            // parses.
            final ParserType parserBase = newReader(parser, this.options);
            Exception error = null;
            try {
                ((XmlParserBase) parserBase).handleNodes(listener, this.flags);
                // handleNodes stores parser errors instead of throwing them, so they are collected
                // here; a null result means success.
                error = ((XmlParserBase) parserBase).pendingError();
            } catch (final Exception ex) {
                error = ex;
                if (Logger.enabled) {
                    Logger.debug(XmlParserBase.class, "an error occurred!");
                }
                Logger.logException(XmlParserBase.class, error, true);
            }
            return error;
        }
        
        private final void finishWithoutParser(final NodeHandler<ParserType> listener) {
            if (Logger.enabled) {
                Logger.error(XmlParserBase.class, "XmlPullParser is null!");
            }
            // Without a parser the listener is still cleared and finished, so it ends in the same
            // state as after a document with no elements.
            if (listener instanceof ClearListener) {
                ((ClearListener) listener).clear();
            }
            if (listener instanceof EndListener) {
                ((EndListener) listener).finish();
            }
        }
        
        public final boolean parseInto(final NodeHandler<ParserType> listener) {
             boolean result = false;
             final RawParser parser = openParser();
             if (parser == null) {
                 try {
                     finishWithoutParser(listener);
                 } catch (final Exception ex) {
                     Logger.logException(this, ex, false);
                 }
             } else {
                 // Success requires that the parser opened and that no error was stored or thrown.
                 result = (parseWith(parser, listener) == null);
             }
             if (Logger.enabled) {
                 Logger.debug(XmlParserBase.class, "Close Input. Result: " + result);
             }
             // Input is closed on both branches once parsing is over.
             closeInput();
             return result;
        }
    }

    private final RawParser parser;
    /**
     * True only when logging is enabled and options differ from 15; it gates the per-event debug
     * and warning output.
     */
    private final boolean strict;
    // option bits: 1 suppresses attribute logging, 2 suppresses listener warnings, 8 suppresses node name logging
    private final int options;
    private final AttributeType attributes;
    private final ArrayList<String> nodeNames = new ArrayList<>();
    /**
     * Strict, with at least one of bits 1 and 2 clear; readAttributes checks listener results only
     * in this case.
     */
    private final boolean strictMode;
    private boolean hasError = false;
    private Exception error = null;
    /**
     * -1 before the root element; each START_TAG raises it, so the root sits at depth 0.
     */
    private int depth = -1;
    private int depthMark = (depth - 1);
    private String nodeName = "";
    private String attrName = "";
    private TextResult textReader = null;
    /**
     * Holds the event that advance acts on next.
     */
    private ParseEvent state = ParseEvent.peInit;

    protected XmlParserBase(final RawParser parser, final int options, final AttributeType attributes) {
        super();
        this.parser = parser;
        this.strict = (Logger.enabled && options != 15);
        this.options = options;
        this.attributes = attributes;
        this.strictMode = (this.strict && ((options & 2) == 0 || (options & 1) == 0));
    }

    private final void readAttributes(final int lvl, final NodeHandler<ThisType> listener) {
        final int attributeCount = this.parser.getAttributeCount();
        // The listener receives the reader and may advance it, for example by calling parse, so
        // the loop stops once the state leaves peAttribute, the depth falls below lvl or an error
        // is stored.
        for (int i = 0; i < attributeCount && lvl <= this.depth && !this.hasError && this.state == ParseEvent.peAttribute; i++) {
            this.attrName = this.parser.getAttributeName(i);
            // The cursor makes getAttributes return attribute i on its next toString call.
            this.attributes.setCursor(i);
            if (this.strict && this.strictMode) {
                if ((this.options & 1) == 0) {
                    Logger.debug(this, "attr " + i + ": " + this.attrName + " = " + this.attributes.toString());
                }
                if (!((NodeHandler) listener).handleEvent(this, lvl) && (this.options & 2) == 0) {
                    logListenerFailure(listener.getClass(), ParseEvent.peAttribute, this.attrName);
                }
            } else {
                ((NodeHandler) listener).handleEvent(this, lvl);
            }
        }
        // Clears the cursor so no attribute index is read after the parser has moved to another
        // event.
        this.attributes.reset();
    }
    
    private final void handleNodes(final NodeHandler<ThisType> listener, final boolean skipToNode) {
        // Starts at -1, the depth before the root, so the loop runs until the end of the document.
        final int lvl = this.depth;
        ParseEvent event;
        boolean parsed = false;
        while ((event = advance()) != ParseEvent.peEof && lvl <= this.depth && !this.hasError) {
            switch(event) {
                case peNodeStart:
                    // With skipToNode set, the element start just seen is passed over, and parse
                    // runs only if the next stop event is another element start.
                    if (!skipToNode || skipToNode() == ParseEvent.peNodeStart) {
                        // parse consumes the whole element, including its end tag, before this
                        // loop continues with the next sibling.
                        parse(listener);
                        parsed = true;
                    }
                    break;
            }
        }
        // A document with no parsed element still gets clear and finish, matching what parse would
        // have called.
        if (!parsed) {
            if (listener instanceof ClearListener) {
                ((ClearListener) listener).clear();
            }
            if (listener instanceof EndListener) {
                ((EndListener) listener).finish();
            }
        }
    }

    private static final void logListenerFailure(final Class<?> listenerClass, final ParseEvent event, final String action) {
        final String eventStr = event.toString();
        final String listenerName = AppInfo.getClassName(listenerClass);
        Logger.warn(XmlParserBase.class, "listener-result is false: " + eventStr + "; value: " + action + "; class: " + listenerName);
    }
    
    private final void processEvent(final int event) {
        switch (event) {
            case XmlPullParser.START_DOCUMENT:
                this.depth = -1;
                this.depthMark = (this.depth - 1);
                this.state = ParseEvent.peDocStart;
                break;
            case XmlPullParser.END_DOCUMENT:
                this.depth = -1;
                this.depthMark = (this.depth - 1);
                this.state = ParseEvent.peEof;
                break;
            case XmlPullParser.START_TAG:
                ++this.depth;
                ++this.depthMark;
                this.state = ParseEvent.peNodeStart;
                pushNodeName(this.parser.getName());
                break;
            case XmlPullParser.END_TAG:
                --this.depth;
                --this.depthMark;
                this.state = ParseEvent.peNodeEnd;
                break;
            case XmlPullParser.TEXT:
                this.state = ParseEvent.peText;
                if (this.textReader != null) {
                    this.textReader.reset();
                }
                break;
            default:
                this.state = ParseEvent.peUnhandled;
                return;
        }
        this.attributes.reset();
    }
    
    private static final boolean hasText(final String value) {
        // True when the value holds any non-whitespace character, so blank text between tags is
        // not reported.
        return !value.replaceAll("\n", "").replaceAll("\\s", "").isEmpty();
    }
    
    public final void parse(final NodeHandler<ThisType> listener) {
        // A ClearListener handler is reset before any event, and an EndListener handler is told
        // when the element is done.
        if (listener instanceof ClearListener) {
            ((ClearListener) listener).clear();
        }
        
        // lvl is the depth of the element whose start was just seen. That element's own start is
        // not sent, because the first advance turns its state into peAttribute.
        final int lvl = this.depth;
        ParseEvent event;
        String valueA, valueB;
        // For <a x="1"><b/></a> entered at a, lvl is 0: attribute x arrives at depth 0, then b's
        // start at depth 1 followed by its attribute state. The end of b brings depth back to 0,
        // and the end of a drops it to -1, which ends the loop.
        while ((event = advance()) != ParseEvent.peEof && lvl <= this.depth && !this.hasError) {
            switch (event) {
                case peNodeStart:
                    if (this.strict && (this.options & 2) == 0) {
                        valueA = this.nodeName;
                        if (!((NodeHandler) listener).handleEvent(this, lvl)) {
                            logListenerFailure(listener.getClass(), event, valueA);
                        }
                    } else {
                        ((NodeHandler) listener).handleEvent(this, lvl);
                    }
                    break;
                case peText:
                    if (this.strict && (this.options & 2) == 0) {
                        valueA = this.nodeName;
                        // Failures on text events are logged only when the text is not blank.
                        if (!((NodeHandler) listener).handleEvent(this, lvl)) {
                        valueB = getTextReader().toString();
                            if (hasText(valueB)) {
                                logListenerFailure(listener.getClass(), event, valueA + ": " + valueB);
                            }
                        }
                    } else {
                        ((NodeHandler) listener).handleEvent(this, lvl);
                    }
                    break;
                case peAttribute:
                    // Attributes of nested elements also arrive here with a depth above lvl, and
                    // isAtAttribute(lvl) tells them apart.
                    readAttributes(lvl, listener);
                    break;
            }
        }
        if (listener instanceof EndListener) {
            ((EndListener) listener).finish();
        }
    }
    
    public final void onError(final Exception ex) {
        if (Logger.enabled) {
            Logger.debug(this, "an error occurred!");
        }
        Logger.logException(this, ex, true);
        // Setting the flag stops the parse, handleNodes, readAttributes and skipToNode loops at
        // their next check.
        this.hasError = true;
        this.error = ex;
    }
    
    public final boolean isAtAttribute(final int lvl) {
        // True only for attributes of the element at lvl, not for those of deeper elements.
        return (this.state == ParseEvent.peAttribute && lvl == this.depth);
    }
    
    private Exception pendingError() {
        Exception result = null;
        if (this.hasError) {
            result = this.error;
            if (result == null) {
                // hasError set without a stored exception still reports a failure.
                result = new XmlPullParserException("An unknown XML parse error occurred!");
            }
        }
        return result;
    }
    
    private final void pushNodeName(final String value) {
        // Pads the list so that index depth exists; for example, at depth 2 with one entry, two
        // empty entries are added before the set. Entries deeper than depth keep names from
        // earlier siblings until they are overwritten.
        while (this.nodeNames.size() <= this.depth) {
            this.nodeNames.add("");
        }
        this.nodeName = StringUtils.nullToEmpty(value);
        this.nodeNames.set(this.depth, this.nodeName);
        if (this.strict && (this.options & 8) == 0) {
            Logger.debug(this, "nodeName " + this.depth + ": " + this.nodeName);
        }
    }
    
    public final boolean equalsName(final String value) {
        // Compares the current attribute name ignoring case. attrName only changes while
        // attributes are reported, so the result is meaningful only in attribute callbacks.
        return this.attrName.equalsIgnoreCase(value);
    }
    
    private final ParseEvent skipToNode() {
        ParseEvent event;
        // Stops at a document start, an element start or an element end, or once an error is
        // stored.
        do {
            event = advance();
        } while (event != ParseEvent.peDocStart && event != ParseEvent.peNodeStart
            && event != ParseEvent.peNodeEnd && !this.hasError);
        return event;
    }

    private final ParseEvent advance() {
        final ParseEvent event = this.state;
        if (event != ParseEvent.peEof) {
            // The attribute state is entered without reading the parser, so attributes are
            // reported while the parser still sits on the start tag.
            if (event == ParseEvent.peNodeStart) {
                this.state = ParseEvent.peAttribute;
            } else {
                try {
                    // The first call uses the current event type, so the event the parser already
                    // holds is not skipped.
                    processEvent(event == ParseEvent.peInit ? this.parser.getEventType() : this.parser.next());
                } catch (XmlPullParserException | IOException ex) {
                    onError(ex);
                    // After an error the state becomes peEof with depth -1, which ends every loop.
                    processEvent(XmlPullParser.END_DOCUMENT);
                }
            }
        }
        return this.state;
    }
    
    public final TextResult getTextReader() {
        if (this.textReader == null) {
            // Created on first use and shared; its value follows the current TEXT event.
            this.textReader = new TextResult(new TextValue(this.parser));
        }
        return this.textReader;
    }
    
    public final AttributeType getAttributes() {
        return this.attributes;
    }
}
