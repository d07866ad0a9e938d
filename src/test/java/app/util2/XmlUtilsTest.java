/*
 * Checks that XmlSerializer escapes the five XML special characters in an attribute value, and
 * that XmlUtils.unescapeXml turns them back and returns an empty string for null.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilsTest {

    @Test
    public void attributeValuesAreEscapedAndUnescapedBack() throws Exception {
        final String value = "<a href=\"x\">Tom & 'Jerry'</a>";
        StringWriter out = new StringWriter();
        // The serializer wraps the attribute in an empty root element named xml, so the expected
        // output is a single self-closing tag.
        new XmlSerializer().writeDocument(out, serializer -> serializer.attributeString("v", value, false));
        assertEquals("<xml v=\"&lt;a href=&quot;x&quot;&gt;Tom &amp; &apos;Jerry&apos;&lt;/a&gt;\"/>", out.toString());

        // &amp; is decoded last, so an escaped entity stays an entity.
        assertEquals("<a href=\"x\">Tom & '&lt;'", XmlUtils.unescapeXml("&lt;a href=&quot;x&quot;&gt;Tom &amp; '&amp;lt;'"));
        // Null input gives an empty string, not null.
        assertEquals("", XmlUtils.unescapeXml(null));
    }
}
