/*
 * Static helpers for reading and writing XML. They parse streams or assets into DOM documents,
 * look up direct children and attributes by name, turn node text into numbers and booleans, and
 * write nodes back out as text through a Transformer. Lookups accept null nodes and return a
 * default, an empty list or null instead of failing. Parse and write failures are logged and
 * turned into null or false results.
 */
package app.util2;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.util.StringUtils;

public final class XmlUtils {

	/**
	 * Tag passed to the logger when parseDocument fails.
	 */
	private static final String TAG = "e0";

	/**
	 * The default is turned into text and parsed the same way as node text, so a null node gives
	 * back the default; for example getDouble(null, 1.5) parses "1.5". The text comes from
	 * getTextContent, so it includes all descendant text.
	 */
	public static final double getDouble(Node node, double defaultValue) {
		return StringUtils.parseDouble(getTextOrDefault(node, "" + defaultValue));
	}

	public static final int getInt(Node node, int defaultValue) {
		return StringUtils.parseInt(getTextOrDefault(node, "" + defaultValue));
	}

	public static final int getIntAttr(Node node, String key, int defaultValue) {
		return StringUtils.parseInt(getAttribute(node, key, "" + defaultValue));
	}

	/**
	 * Null or empty input gives an empty string, not null.
	 */
	public static final String unescapeXml(String xml) {
		String ret;
		if (StringUtils.isNotEmpty(xml)) {
			ret = StringUtils.replaceNullSafe(xml, "&gt;", ">");
			ret = StringUtils.replaceNullSafe(ret, "&lt;", "<");
			ret = StringUtils.replaceNullSafe(ret, "&quot;", "\"");
			// "&amp;" is replaced last so "&amp;lt;" becomes "&lt;" and is not decoded twice into
			// "<".
			ret = StringUtils.replaceNullSafe(ret, "&amp;", "&");
		} else
			ret = "";
		return ret;
	}

	public static final String toXmlString(Node node, boolean prettyFormat, boolean addXmlHeader) {
		if (node == null)
			return null;
		final StringWriter writer = new StringWriter();
		// The result is null both for a null node and for a failed transform.
		return writeNode(writer, node, prettyFormat, addXmlHeader) ? writer.toString() : null;
	}

	public static final List<Node> getChildren(Node root, String tag) {
		return findChildren(root, tag, true);
	}

	/**
	 * The path is the name of one direct child of root, found case-insensitively, and it is not
	 * split into steps. The method returns that child's children named valueName, or an empty list
	 * when the child is missing.
	 */
	public static final List<Node> getChildrenByPath(Node root, String path, String valueName) {
		return findChildren(getFirstChild(root, path), valueName, true);
	}

	// Child nodes whose name matches tag (case-insensitive); only the first one unless findAll is set.
	private static final List<Node> findChildren(Node root, String tag, boolean findAll) {
		final List<Node> result = new ArrayList<Node>();
		if (root != null && tag != null && (tag.length() > 0)) {
			// Only direct children are checked, so deeper descendants are never matched.
			for (int i = 0, len = root.getChildNodes().getLength(); i < len; i++) {
				final Node child = root.getChildNodes().item(i);
				if (child.getNodeName().equalsIgnoreCase(tag))
					if (findAll || (result.size() < 1))
						result.add(child);
			}
		}
		return result;
	}

	/**
	 * Opens fileName from the xmls/ asset folder. A null context or a failed open leaves the
	 * stream null, and parseDocument then returns null.
	 */
	public static final Document loadXmlAsset(String fileName, final Context context) {
		InputStream input = null;
		if (context != null)
			try {
				input = context.getAssets().open("xmls/" + fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		return parseDocument(input);
	}

	public static final Node getRootNode(Document doc) {
		// Returns the document's first child node, which is the root element only when no comment,
		// processing instruction or doctype comes before it.
		return doc != null ? doc.getFirstChild() : null;
	}

	public static final XmlPullParser createParser(InputStream source) {
		return createParser(source, null);
	}

	/**
	 * A null encoding leaves detection to the parser. A null source, or input the parser rejects,
	 * gives null.
	 */
	public static final XmlPullParser createParser(InputStream source, String encoding) {
		if (source == null)
			return null;
		final XmlPullParser ret = Xml.newPullParser();
		try {
			ret.setInput(source, encoding);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	public static final boolean writeNode(final Writer writer, final Node node, boolean prettyFormat, boolean addXmlHeader) {
		return node != null && transformNode(node, new StreamResult(writer), prettyFormat, addXmlHeader);
	}

	/**
	 * The XML declaration is written only when addXmlHeader is set, and then it carries UTF-8
	 * encoding and version 1.0; prettyFormat turns indentation on. Any transform error is logged
	 * and false is returned, so callers learn of a failure only through the result.
	 */
	public static final boolean transformNode(Node node, StreamResult result, boolean prettyFormat, boolean addXmlHeader) {
		final DOMSource src = new DOMSource(node);
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, addXmlHeader ? "no" : "yes");
			if (addXmlHeader) {
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
			}
			transformer.setOutputProperty(OutputKeys.INDENT, prettyFormat ? "yes" : "no");
			transformer.transform(src, result);
			return true;
		} catch (TransformerException e) {
			Logger.logException(XmlUtils.class, e, true);
			return false;
		}
	}

	public static final boolean getBoolean(Node node, boolean defaultValue) {
		return StringUtils.parseBoolean(getTextOrDefault(node, "" + defaultValue));
	}

	/**
	 * An attribute that is present but empty returns an empty string, not the default. The default
	 * is used only for a null node, a null or empty name, or a missing attribute.
	 */
	public static final String getAttribute(Node node, String name, String defaultValue) {
		String ret = defaultValue;
		if (node != null && name != null && (name.length() > 0)) {
			final Node namedItem = node.getAttributes().getNamedItem(name);
			if (namedItem != null) {
				return namedItem.getTextContent();
			}
		}
		return ret;
	}

	public static final String getXmlString(Node node, boolean preserveWhitespace) {
		// The flag is passed on as prettyFormat, so true turns indentation on, and no XML
		// declaration is written.
		return toXmlString(node, preserveWhitespace, false);
	}

	/**
	 * Any failure, in configuring the builder or in parsing and reading, is logged and gives null,
	 * and the stream is closed afterwards in every case.
	 */
	public static final Document parseDocument(InputStream input) {
		Document ret = null;
		if (input != null) {
			try {
				ret = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
			} catch (ParserConfigurationException e) {
				Logger.logException(TAG, e);
			} catch (Throwable t) {
				Logger.error(TAG, "Request failed: " + t.toString());
			}
			StreamUtils.closeQuietly(input);
		}
		return ret;
	}

	/**
	 * Matching is case-insensitive, as in findChildren. The result is null when root is null, when
	 * name is null or empty, or when no child matches.
	 */
	public static final Node getFirstChild(Node root, String name) {
		final List<Node> children = findChildren(root, name, false);
		return children.size() > 0 ? children.get(0) : null;
	}

	/**
	 * The default goes through StringUtils.parseBoolean as text, just as a found attribute value
	 * does.
	 */
	public static final boolean getBooleanAttr(Node node, String name, boolean defaultValue) {
		return StringUtils.parseBoolean(getAttribute(node, name, "" + defaultValue));
	}

	public static final boolean isTrueAttr(Node node, String name) {
		return getBooleanAttr(node, name, false);
	}

	public static final int getIntAttrDefault(Node node, String name) {
		return getIntAttr(node, name, 0);
	}

	public static final String getAttrOrNull(Node node, String name) {
		return getAttribute(node, name, null);
	}

	/**
	 * A non-null node always wins, even when its text is empty.
	 */
	public static final String getTextOrDefault(Node node, String defaultValue) {
		return node != null ? node.getTextContent() : defaultValue;
	}
}
