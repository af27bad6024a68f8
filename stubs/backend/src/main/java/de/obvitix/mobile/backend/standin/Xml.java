package de.obvitix.mobile.backend.standin;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The little XML the stand-in needs: writing elements, reading a message's root tag and ID, and the
 * text of a child element of a request.
 */
final class Xml {

    private Xml() {
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * An element with the given attributes (in map order) and content; empty if content is null.
     */
    static String element(String name, Map<String, String> attributes, String content) {
        StringBuilder b = new StringBuilder("<").append(name);
        if (attributes != null) {
            for (Map.Entry<String, String> a : attributes.entrySet()) {
                b.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
            }
        }
        if (content == null) {
            return b.append("/>").toString();
        }
        return b.append('>').append(content).append("</").append(name).append('>').toString();
    }

    /**
     * A text-only element, or "" for a null value.
     */
    static String text(String name, Object value) {
        return value == null ? "" : "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The document without its XML declaration, so it can stand inside another element.
     */
    static String write(Node node) throws Exception {
        StringWriter out = new StringWriter();
        var transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }

    /**
     * The text of the first descendant element with this tag, or null.
     */
    static String childText(Element parent, String tag) {
        var list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }
}
