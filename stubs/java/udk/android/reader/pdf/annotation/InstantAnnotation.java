package udk.android.reader.pdf.annotation;

import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's annotation kind (not served): an annotation the engine makes while reading; PDF files hold none.
 */
public class InstantAnnotation extends Annotation {

    public InstantAnnotation(int page, int refNo, RectF rect, String title) {
        super(page, refNo, rect, title);
    }
}
