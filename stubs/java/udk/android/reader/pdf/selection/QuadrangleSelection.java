package udk.android.reader.pdf.selection;

import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's text quad (not served): its area in page space at zoom 1.
 */
public class QuadrangleSelection {

    private final RectF area;

    public QuadrangleSelection(RectF area) {
        this.area = area;
    }

    public RectF area(float zoom) {
        return new RectF(area.left * zoom, area.top * zoom, area.right * zoom, area.bottom * zoom);
    }
}
