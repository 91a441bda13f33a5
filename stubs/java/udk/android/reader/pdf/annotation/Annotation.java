package udk.android.reader.pdf.annotation;

import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's annotation (not served): one annotation of a page as PDFBox
 * reads it (see PDF.getAnnotations), with its object number and its rectangle in page space at
 * zoom 1 (origin top left).
 */
public class Annotation {

    private final int page;
    private final int refNo;
    private final RectF rect;
    private final String title;

    public Annotation(int page, int refNo, RectF rect, String title) {
        this.page = page;
        this.refNo = refNo;
        this.rect = rect;
        this.title = title;
    }

    public int getPage() {
        return page;
    }

    public int getRefNo() {
        return refNo;
    }

    public String getTitle() {
        return title;
    }

    public RectF area(float zoom) {
        return new RectF(rect.left * zoom, rect.top * zoom, rect.right * zoom, rect.bottom * zoom);
    }
}
