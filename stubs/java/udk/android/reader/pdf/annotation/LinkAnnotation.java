package udk.android.reader.pdf.annotation;

import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's annotation kind (not served): a link (/Link).
 */
public class LinkAnnotation extends Annotation {

    public LinkAnnotation(int page, int refNo, RectF rect, String title) {
        super(page, refNo, rect, title);
    }
}
