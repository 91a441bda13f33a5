package udk.android.util.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the PDF engine SDK's DOM helper (the SDK is not served).
 */
public class XMLManager {

    private final Document document;

    public XMLManager(String xml, String charset) throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(charset)));
    }

    /** The root itself when it has the name, else its first descendant of that name, or null. */
    public Element getFirstElementByTagNameFromRootElement(String name) {
        Element root = document.getDocumentElement();
        if (root.getTagName().equals(name)) {
            return root;
        }
        NodeList list = root.getElementsByTagName(name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    public static Element[] getElementsByTagName(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        Element[] elements = new Element[list.getLength()];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = (Element) list.item(i);
        }
        return elements;
    }
}
