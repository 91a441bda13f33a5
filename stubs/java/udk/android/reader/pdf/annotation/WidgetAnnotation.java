package udk.android.reader.pdf.annotation;

import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's annotation kind (not served): a form field (/Widget).
 */
public class WidgetAnnotation extends Annotation {

    public WidgetAnnotation(int page, int refNo, RectF rect, String title) {
        super(page, refNo, rect, title);
    }
}
