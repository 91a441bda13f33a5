package udk.android.reader.pdf;

import android.graphics.RectF;
import android.util.SparseArray;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.pdf.annotation.WidgetAnnotation;
import udk.android.reader.pdf.form.FormService;
import udk.android.util.LogUtil;

/**
 * Stand-in for the PDF engine SDK's document (commercial and native, not served). What the file
 * holds is read with PDFBox: page count and sizes, the outline and its destination pages, page
 * text, annotations, the reading direction, page-piece data and stream objects. The current page
 * (1-based) and zoom (1 = 100%) are kept here, and PDFListeners hear of open, page changes and
 * close. Outline entries are named by their index path from the top ("0", "0.1", ...).
 */
public class PDF {

    private final List<PDFListener> listeners = new CopyOnWriteArrayList<PDFListener>();
    private final SparseArray<InputStream> streams = new SparseArray<InputStream>();
    private final FormService formService = new FormService();
    private final MultiplConfigurationService multiplConfigurationService = new MultiplConfigurationService();
    private PDDocument document;
    private volatile int pageCount;
    private volatile int page;
    private float zoom = 1.0f;
    private String uid;

    public synchronized void open(String path, int startPage) throws PDFException {
        close();
        try {
            document = PDDocument.load(new File(path));
        } catch (Exception e) {
            throw new PDFException(e);
        }
        pageCount = document.getNumberOfPages();
        page = Math.max(1, Math.min(startPage, pageCount));
        uid = path + "@" + System.nanoTime();
        PDFEvent e = event(page);
        for (PDFListener listener : listeners) {
            listener.onOpen(e);
            listener.onPDFReady(e);
        }
    }

    public synchronized void close() {
        if (document == null) {
            return;
        }
        for (int i = 0; i < streams.size(); i++) {
            streamDelete(streams.keyAt(i));
        }
        try {
            document.close();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        document = null;
        pageCount = 0;
        PDFEvent e = event(page);
        for (PDFListener listener : listeners) {
            listener.onClose(e);
        }
    }

    public boolean isOpened() {
        return pageCount > 0;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPage() {
        return page;
    }

    /** Moves to the page (kept within the document); false when it is already there. */
    public boolean setPage(int newPage) {
        newPage = Math.max(1, Math.min(newPage, pageCount));
        if (newPage == page) {
            return false;
        }
        PDFEvent e = event(newPage);
        e.prevPage = page;
        e.pageEvented = true;
        for (PDFListener listener : listeners) {
            listener.onStatusChanging(e);
        }
        page = newPage;
        for (PDFListener listener : listeners) {
            listener.onStatusChanged(e);
        }
        return true;
    }

    private PDFEvent event(int eventPage) {
        PDFEvent e = new PDFEvent();
        e.page = eventPage;
        e.numPages = pageCount;
        return e;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /** Page width in points, that is in pixels at zoom 1, with the page's rotation applied. */
    public synchronized float getPageWidth100(int p) {
        PDPage pdPage = document.getPage(p - 1);
        return pdPage.getRotation() % 180 == 0 ? pdPage.getCropBox().getWidth() : pdPage.getCropBox().getHeight();
    }

    public synchronized float getPageHeight100(int p) {
        PDPage pdPage = document.getPage(p - 1);
        return pdPage.getRotation() % 180 == 0 ? pdPage.getCropBox().getHeight() : pdPage.getCropBox().getWidth();
    }

    public float calcurateZoomForWidthFit(float width) {
        return calcurateZoomForWidthFit(page, width);
    }

    public float calcurateZoomForWidthFit(int p, float width) {
        return width / getPageWidth100(p);
    }

    public float calcurateZoomForHeightFit(float height) {
        return calcurateZoomForHeightFit(page, height);
    }

    public float calcurateZoomForHeightFit(int p, float height) {
        return height / getPageHeight100(p);
    }

    public String getUnsafeUidForOpenTime() {
        return uid;
    }

    public FormService getFormService() {
        return formService;
    }

    public MultiplConfigurationService getMultiplConfigurationService() {
        return multiplConfigurationService;
    }

    public void addListener(PDFListener listener) {
        listeners.add(listener);
    }

    /** The reading direction of the viewer preferences: true for right to left. */
    public synchronized boolean isReadDirectionR2L() {
        PDViewerPreferences preferences = document.getDocumentCatalog().getViewerPreferences();
        return preferences != null && "R2L".equals(preferences.getReadingDirection());
    }

    /**
     * A boolean of the page-piece data, /PieceInfo /app /Private /key, of a page or, for page 0,
     * of the document.
     */
    public synchronized boolean pagePieceInfoGetBooleanValue(int p, String app, String key, boolean defaultValue) {
        COSDictionary holder = p < 1 ? document.getDocumentCatalog().getCOSObject() : document.getPage(p - 1).getCOSObject();
        COSBase info = holder.getDictionaryObject(COSName.getPDFName("PieceInfo"));
        COSBase data = info instanceof COSDictionary ? ((COSDictionary) info).getDictionaryObject(app) : null;
        COSBase privateData = data instanceof COSDictionary ? ((COSDictionary) data).getDictionaryObject(COSName.getPDFName("Private")) : null;
        return privateData instanceof COSDictionary ? ((COSDictionary) privateData).getBoolean(COSName.getPDFName(key), defaultValue) : defaultValue;
    }

    /**
     * Reads up to len decoded bytes of the stream object numbered handle into buffer (from its
     * start); the count read, or -1 at its end or when there is no such stream.
     */
    public synchronized int streamGetData(int handle, ByteBuffer buffer, int len) {
        try {
            InputStream in = streams.get(handle);
            if (in == null) {
                COSBase base = document.getDocument().getObjectFromPool(new COSObjectKey(handle, 0)).getObject();
                if (!(base instanceof COSStream)) {
                    return -1;
                }
                in = ((COSStream) base).createInputStream();
                streams.put(handle, in);
            }
            byte[] bytes = new byte[len];
            int total = 0;
            int read;
            while (total < len && (read = in.read(bytes, total, len - total)) > -1) {
                total += read;
            }
            if (total == 0) {
                return -1;
            }
            buffer.put(bytes, 0, total);
            buffer.flip();
            return total;
        } catch (Exception e) {
            LogUtil.e(e);
            return -1;
        }
    }

    public synchronized void streamDelete(int handle) {
        InputStream in = streams.get(handle);
        streams.remove(handle);
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /** The ids of the entries under the outline entry parentId (null: the top); null if none. */
    public synchronized String[] outlineGetKids(String parentId) {
        PDOutlineNode parent = parentId == null ? document.getDocumentCatalog().getDocumentOutline() : outlineItem(parentId);
        if (parent == null || !parent.hasChildren()) {
            return null;
        }
        List<String> ids = new ArrayList<String>();
        for (PDOutlineItem item = parent.getFirstChild(); item != null; item = item.getNextSibling()) {
            ids.add((parentId == null ? "" : parentId + ".") + ids.size());
        }
        return ids.toArray(new String[0]);
    }

    public synchronized String outlineGetTitle(String id) {
        PDOutlineItem item = outlineItem(id);
        return item == null ? null : item.getTitle();
    }

    public synchronized boolean outlineHasKids(String id) {
        PDOutlineItem item = outlineItem(id);
        return item != null && item.hasChildren();
    }

    /** The page the outline entry leads to, or 0 for an unknown entry or one without a page. */
    public synchronized int outlineGetDestPage(String id) {
        try {
            PDOutlineItem item = outlineItem(id);
            PDPage destination = item == null ? null : item.findDestinationPage(document);
            return destination == null ? 0 : document.getPages().indexOf(destination) + 1;
        } catch (Exception e) {
            LogUtil.e(e);
            return 0;
        }
    }

    private PDOutlineItem outlineItem(String id) {
        PDOutlineNode node = document.getDocumentCatalog().getDocumentOutline();
        try {
            for (String index : id.split("\\.")) {
                if (node == null) {
                    return null;
                }
                PDOutlineItem item = node.getFirstChild();
                for (int i = Integer.parseInt(index); i > 0 && item != null; i--) {
                    item = item.getNextSibling();
                }
                node = item;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return (PDOutlineItem) node;
    }

    public synchronized String getPageText(int p) {
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(p);
            stripper.setEndPage(p);
            return stripper.getText(document);
        } catch (Exception e) {
            LogUtil.e(e);
            return "";
        }
    }

    /** A page's annotations, with rectangles from the top left of its crop box. */
    public synchronized List<Annotation> getAnnotations(int p) {
        List<Annotation> annotations = new ArrayList<Annotation>();
        PDPage pdPage = document.getPage(p - 1);
        PDRectangle box = pdPage.getCropBox();
        COSBase annots = pdPage.getCOSObject().getDictionaryObject(COSName.ANNOTS);
        if (!(annots instanceof COSArray)) {
            return annotations;
        }
        for (COSBase entry : (COSArray) annots) {
            int refNo = entry instanceof COSObject ? (int) ((COSObject) entry).getObjectNumber() : 0;
            COSBase base = entry instanceof COSObject ? ((COSObject) entry).getObject() : entry;
            if (!(base instanceof COSDictionary)) {
                continue;
            }
            try {
                PDAnnotation annotation = PDAnnotation.createAnnotation(base);
                PDRectangle r = annotation.getRectangle();
                RectF rect = new RectF(r.getLowerLeftX() - box.getLowerLeftX(), box.getUpperRightY() - r.getUpperRightY(),
                        r.getUpperRightX() - box.getLowerLeftX(), box.getUpperRightY() - r.getLowerLeftY());
                String title = annotation.getContents();
                String subtype = annotation.getSubtype();
                if ("Widget".equals(subtype)) {
                    annotations.add(new WidgetAnnotation(p, refNo, rect, title));
                } else if ("Link".equals(subtype)) {
                    annotations.add(new LinkAnnotation(p, refNo, rect, title));
                } else if ("Screen".equals(subtype)) {
                    annotations.add(new ScreenAnnotation(p, refNo, rect, title));
                } else if ("Sound".equals(subtype) || "Movie".equals(subtype) || "RichMedia".equals(subtype)) {
                    annotations.add(new MediaAnnotation(p, refNo, rect, title, "Movie".equals(subtype)));
                } else {
                    annotations.add(new Annotation(p, refNo, rect, title));
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return annotations;
    }
}
