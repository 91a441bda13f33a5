package org.readium.sdk.android;

import android.util.Log;

import com.welvidex.ebooklib.abooka.imageviewer.OpfParser;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.util.ResourceInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Readium SDK's package (native code in the real SDK, not served): one OPF of the
 * container. The app's OpfParser reads its metadata and spine; this class adds what that parser
 * leaves out (rendition:layout, the table of contents) and serves the package's files. Paths of
 * resources are zip entry names; hrefs are relative to the OPF's folder, ids lower-cased as
 * OpfParser gives them.
 */
public class Package {
    private final Container container;
    private final String basePath;
    private final String title;
    private final String language;
    String layout = "reflowable";
    private final List<SpineItem> spineItems = new ArrayList<>();
    private final List<NavigationPoint> tableOfContents = new ArrayList<>();

    Package(Container container, String opfPath) throws Exception {
        this.container = container;
        basePath = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
        byte[] opf = container.read(opfPath);
        OpfParser.OpfBook book = OpfParser.parseOpf(null, opf, new OpfParser.OpfBook());
        title = book.metadata.title;
        language = book.metadata.language;

        Document dom = parseXml(opf);
        Map<String, String> hrefs = new HashMap<>();
        String navHref = null;
        NodeList items = dom.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            hrefs.put(item.getAttribute("id").toLowerCase(), item.getAttribute("href"));
            if ((" " + item.getAttribute("properties") + " ").contains(" nav ")) {
                navHref = item.getAttribute("href");
            }
        }
        NodeList metas = dom.getElementsByTagName("meta");
        for (int i = 0; i < metas.getLength(); i++) {
            Element meta = (Element) metas.item(i);
            if ("rendition:layout".equals(meta.getAttribute("property"))) {
                layout = meta.getTextContent().trim();
            }
        }
        Map<String, String> itemProperties = new HashMap<>();
        NodeList itemrefs = dom.getElementsByTagName("itemref");
        for (int i = 0; i < itemrefs.getLength(); i++) {
            Element itemref = (Element) itemrefs.item(i);
            itemProperties.put(itemref.getAttribute("idref").toLowerCase(), itemref.getAttribute("properties"));
        }
        for (OpfParser.OpfBook.ManifestItem2 item : book.items) {
            String properties = String.valueOf(itemProperties.get(item.id));
            String itemLayout = properties.contains("rendition:layout-pre-paginated") ? "pre-paginated"
                    : properties.contains("rendition:layout-reflowable") ? "reflowable" : "";
            spineItems.add(new SpineItem(item.id, new ManifestItem(item.href, item.mediaType), itemLayout));
        }
        if (navHref == null) {
            Element spine = (Element) dom.getElementsByTagName("spine").item(0);
            navHref = hrefs.get(spine.getAttribute("toc").toLowerCase());
        }
        try {
            if (navHref != null) {
                readTableOfContents(navHref);
            }
        } catch (Exception e) {
            Log.e("Package", "table of contents unreadable: " + navHref, e);
        }
    }

    /** An EPUB 2 NCX (navPoints) or an EPUB 3 navigation document (the links of its toc nav). */
    private void readTableOfContents(String navHref) throws Exception {
        Document doc = parseXml(container.read(basePath + navHref));
        NodeList points = doc.getElementsByTagName("navPoint");
        for (int i = 0; i < points.getLength(); i++) {
            Element point = (Element) points.item(i);
            String src = ((Element) point.getElementsByTagName("content").item(0)).getAttribute("src");
            tableOfContents.add(new NavigationPoint(point.getElementsByTagName("text").item(0).getTextContent().trim(),
                    URI.create(navHref).resolve(src).toString()));
        }
        NodeList navs = doc.getElementsByTagName("nav");
        Element toc = null;
        for (int i = 0; i < navs.getLength(); i++) {
            Element nav = (Element) navs.item(i);
            if (toc == null || "toc".equals(nav.getAttribute("epub:type"))) {
                toc = nav;
            }
        }
        if (toc != null) {
            NodeList links = toc.getElementsByTagName("a");
            for (int i = 0; i < links.getLength(); i++) {
                Element link = (Element) links.item(i);
                tableOfContents.add(new NavigationPoint(link.getTextContent().trim(),
                        URI.create(navHref).resolve(link.getAttribute("href")).toString()));
            }
        }
    }

    static Document parseXml(byte[] data) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception unsupported) {
            // parsers without this feature load no external DTD anyway
        }
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
    }

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public List<SpineItem> getSpineItems() {
        return spineItems;
    }

    /** Null when no spine item has this idref. */
    public SpineItem getSpineItem(String idref) {
        for (SpineItem item : spineItems) {
            if (item.getIdRef().equals(idref)) {
                return item;
            }
        }
        return null;
    }

    /** The manifest item of a spine item by its path in the container, or null. */
    public ManifestItem getManifestItem(String path) {
        for (SpineItem item : spineItems) {
            if ((basePath + item.getHref()).equals(path)) {
                return item.manifestItem;
            }
        }
        return null;
    }

    /** Entries in document order; each content is a path relative to the OPF, maybe with a #fragment. */
    public List<NavigationPoint> getTableOfContents() {
        return tableOfContents;
    }

    /** The bytes of a file of the container by its zip entry name, or null when there is none. */
    public ResourceInputStream getInputStream(String path) {
        try {
            byte[] data = container.read(path);
            return data == null ? null : new ResourceInputStream(data);
        } catch (Exception e) {
            Log.e("Package", "cannot read " + path, e);
            return null;
        }
    }

    /** What the reader page needs: the root URL of the package's files and the spine. */
    public JSONObject toJSON() {
        try {
            JSONArray items = new JSONArray();
            for (SpineItem item : spineItems) {
                items.put(new JSONObject()
                        .put("idref", item.getIdRef())
                        .put("href", item.getHref())
                        .put("media_type", item.manifestItem.getMediaType())
                        .put("rendition_layout", item.layout));
            }
            return new JSONObject()
                    .put("rootUrl", "/" + basePath)
                    .put("rendition_layout", layout)
                    .put("spine", new JSONObject().put("items", items));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
