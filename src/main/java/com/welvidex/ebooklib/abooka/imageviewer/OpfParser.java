/*
 * Parses an OPF package document held in a byte array and fills a caller-supplied OpfBook.
 * Metadata comes from the first metadata element, manifest item elements are indexed by lowercased
 * id, and spine itemref elements are resolved against that index to append items in spine order.
 * The private helpers find elements by tag name and return "" when the element is missing or a
 * lookup throws. The cover value is replaced by the matching manifest href when its id is found. A
 * parse failure is printed and rethrown to the caller.
 */
package com.welvidex.ebooklib.abooka.imageviewer;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OpfParser {
    /**
     * Ids and idrefs are lowercased so they match regardless of case, and null becomes ""; an
     * empty result means the entry is not stored in the tables below.
     */
    private static String normalizeId(String id) {
        if(id == null)
            return "";
        return id.toLowerCase();
    }

    /// OPF 데이터 파싱
    public static OpfBook parseOpf(Context context, byte[] data, final OpfBook book) throws IOException, ParserConfigurationException, SAXException{
        // The given book is filled in place and returned. Items are appended to book.items, so
        // parsing twice into the same book lists every item twice.
        Document dom = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringElementContentWhitespace(true);
        factory.setNamespaceAware(true);
        // 외부 엔티티 해석 차단 (지원하지 않는 파서는 무시)
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException unsupported) {
            // feature not supported by this parser
        }
        DocumentBuilder builder;

        HashMap<String, OpfBook.ManifestItem2> itemTable = new HashMap<>();
        HashMap<String, OpfBook.SpineItemRef> spineTable = new HashMap<>();
        ArrayList<String> spineRefs = new ArrayList<>();

        try {
            builder = factory.newDocumentBuilder();

            InputStream stream = new ByteArrayInputStream(data);

            dom = builder.parse(stream);

            // DOM tag and attribute lookups match the qualified name as written, so metadata must
            // use the literal prefixes dc: and opf:. If there is no metadata element, packenode is
            // null, and each helper then catches the resulting exception and returns "", leaving
            // every metadata field empty.
            Element packenode = getFirstElement(dom, "metadata");

            //get dc metadata
            book.metadata.title = getElementText(packenode, "dc:title");
            book.metadata.publisher = getElementText(packenode, "dc:publisher");
            book.metadata.language = getElementText(packenode, "dc:language");
            // Takes the text of the first dc:creator whose opf:role is exactly "aut"
            // (case-sensitive). A creator with no matching role leaves the field "".
            book.metadata.creator = getFilteredText(packenode, "dc:creator", new AttributeFilter("opf:role", "aut"));
            book.metadata.date = getFilteredText(packenode, "dc:date", new AttributeFilter("opf:event", "publication"));
            book.metadata.bookId = getFilteredText(packenode, "dc:identifier", new AttributeFilter("id", "bookid"));
            book.metadata.isbn = getFilteredText(packenode, "dc:identifier", new AttributeFilter("id", "isbn"));
            // Here cover holds the content attribute of the first meta named "cover", normally a
            // manifest id; it is resolved to an href after the manifest is read.
            book.metadata.cover = getFilteredAttribute(packenode, "meta", new AttributeFilter("name", "cover"), "content");
            book.metadata.contentType = getFilteredAttribute(packenode, "meta", new AttributeFilter("name", "contenttype"), "content");
            book.metadata.contentDirection = getFilteredAttribute(packenode, "meta", new AttributeFilter("name", "contentdirection"), "content");

            Boolean b_cov_img_id = false;

            //get manifest
            NodeList nl_manifest = dom.getElementsByTagName("item");
            for (int i = 0; i < nl_manifest.getLength(); i++) {
                Element itemnode = (Element) nl_manifest.item(i);
                OpfBook.ManifestItem2 item = new OpfBook.ManifestItem2();

                item.id = normalizeId(itemnode.getAttribute("id"));
                item.href = itemnode.getAttribute("href");
                item.mediaType = itemnode.getAttribute("media-type");
                item.title = getElementText(itemnode, "title");
                item.description = getElementText(itemnode, "desc");

                // An item without an id is dropped. With a repeated id the later item replaces the
                // earlier one.
                if (item.id.equals("") == false) {
                    itemTable.put(item.id, item);
                }
            }

            //get spine
            NodeList nl_spine = dom.getElementsByTagName("itemref");
            for (int i = 0; i < nl_spine.getLength(); i++) {
                Element itemnode = (Element) nl_spine.item(i);
                OpfBook.SpineItemRef item = new OpfBook.SpineItemRef();

                // The spine table keeps one entry per idref, but spineRefs keeps every occurrence
                // in order, so a repeated itemref adds its manifest item once per occurrence.
                item.idref = normalizeId(itemnode.getAttribute("idref"));

                if (item.idref.equals("") == false) {
                    spineTable.put(item.idref, item);
                    spineRefs.add(item.idref);
                }
            }

            // Example: content "Cover-Img" is looked up as "cover-img". A manifest item with id
            // "COVER-IMG" and href "images/c.jpg" makes cover "images/c.jpg"; with no such item,
            // cover stays "cover-img".
            OpfBook.ManifestItem2 coverItem = itemTable.get(book.metadata.cover.toLowerCase());
            if (coverItem != null) {
                //cover id found in manifest: use its href
                book.metadata.cover = coverItem.href;
            } else {
                //otherwise keep the lowercased cover value
                book.metadata.cover = book.metadata.cover.toLowerCase();
            }

            for (int i = 0; i < spineRefs.size(); i++) {
                // ref is never null because each entry in spineRefs was also put into spineTable.
                // An idref with no manifest item is skipped.
                OpfBook.SpineItemRef ref = spineTable.get(spineRefs.get(i));
                OpfBook.ManifestItem2 item = itemTable.get(ref.idref);
                if (item != null) {
                    book.items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        } finally {
            // Clearing the lookup tables leaves book.items intact, because it holds references to
            // the same item objects.
            spineTable.clear();
            itemTable.clear();
        }

        return book;
    }

    /**
     * Every string field starts as "", so a value the document lacks reads as empty rather than
     * null.
     */
    public static class OpfBook {
        public static class OpfMetadata {
            public String title = "";
            public String creator = "";
            public String publisher = "";
            public String date = "";
            public String bookId = "";
            public String isbn = "";
            public String language = "";
            public String cover = "";
            public String contentType = "";
            public String contentDirection = "";
        }

        public static class ManifestItem2 {
            public String id = "";
            public String href = "";
            public String mediaType = "";
            public String title = "";
            public String description = "";
        }

        public static class SpineItemRef {
            public String idref = "";
        }

        public OpfMetadata metadata = new OpfMetadata();
        public ArrayList<ManifestItem2> items = new ArrayList<ManifestItem2>();
    }

    public static class AttributeFilter {
        public String name;
        public String value;

        public AttributeFilter(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /// 지정한 Element의 첫번째 Text부터 끝 Text까지 모두 합쳐서 가져옴.
    private static String getElementText(Element element, String itemtag) {
        // Only the first matching descendant is used, in document order.
        try {
            NodeList nlist = element.getElementsByTagName(itemtag);
            if (nlist.getLength() == 0) return "";

            Node firstnode = nlist.item(0);
            if (firstnode.getNodeType() != Node.ELEMENT_NODE) return "";

            return getNodeText((Element) nlist.item(0));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Joins only the direct CharacterData children (text, CDATA and also comments); text inside
     * nested elements is ignored. For example, <dc:title>A<b>B</b>C</dc:title> gives "AC". If
     * there is no such child, the first child's node value is returned, which is null when that
     * child is an element.
     */
    private static String getNodeText(Element node) {
        if (node == null) return "";

        //child 노드를 가져와서 모두 텍스트로 붙임.
        NodeList child_nodes = node.getChildNodes();
        StringBuffer text = new StringBuffer();

        for (int i = 0; i < child_nodes.getLength(); i++) {
            Node n = child_nodes.item(i);
            if ((n instanceof CharacterData)) {
                CharacterData c = (CharacterData) n;
                text.append(c.getData());
            }
        }

        if (text.length() > 0) {
            return text.toString();
        } else {
            Node childnode = node.getFirstChild();
            if (childnode == null) return "";
            else return childnode.getNodeValue();
        }
    }

    /**
     * Returns the named attribute of the first element whose filter attribute equals the filter
     * value exactly, or of the first element when the filter is null. DOM returns "" for a missing
     * attribute, so an absent attribute and an empty one look the same.
     */
    private static String getFilteredAttribute(Element element, String itemtag, AttributeFilter filter, String attribname) {
        try {
            NodeList nlist = element.getElementsByTagName(itemtag);
            if (nlist.getLength() == 0) return "";

            int i = 0;
            for (i = 0; i < nlist.getLength(); i++) {
                Node firstnode = nlist.item(i);
                if (firstnode.getNodeType() != Node.ELEMENT_NODE) continue;

                Element e = (Element) nlist.item(i);
                if (filter != null) {
                    String value = e.getAttribute(filter.name);
                    if (filter.value.equals(value) == false) continue;
                }

                String attrib = e.getAttribute(attribname);
                if (attrib == null) {
                    return "";
                } else {
                    return attrib;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same matching rule as getFilteredAttribute, but returns the matched element's text through
     * getNodeText. Without a match the result is "".
     */
    private static String getFilteredText(Element element, String itemtag, AttributeFilter filter) {
        try {
            NodeList nlist = element.getElementsByTagName(itemtag);
            if (nlist.getLength() == 0) return "";

            int i = 0;
            Boolean b_return = true;
            for (i = 0; i < nlist.getLength(); i++) {
                Node firstnode = nlist.item(i);
                if (firstnode.getNodeType() != Node.ELEMENT_NODE) continue;

                Element e = (Element) nlist.item(i);
                if (filter != null) {
                    String value = e.getAttribute(filter.name);
                    if (filter.value.equals(value) == false) continue;
                }

                return getNodeText(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns null when the tag is absent. parseOpf passes that null on, and the helpers absorb
     * it.
     */
    private static Element getFirstElement(Document dom, String itemtag) {
        try {
            NodeList nlist = dom.getElementsByTagName(itemtag);
            if (nlist.getLength() == 0) return null;

            Node firstnode = nlist.item(0);
            if (firstnode.getNodeType() != Node.ELEMENT_NODE) return null;

            return (Element) nlist.item(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
