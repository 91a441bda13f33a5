package udk.android.reader.view.pdf;

import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's last drawn state (not served): the zoom and page bounds of
 * the frame PDFView last asked for.
 */
class RenderedPDF {

    float zoom = 1.0f;
    RectF bounds = new RectF();

    float getZoom() {
        return zoom;
    }

    RectF getBounds() {
        return new RectF(bounds);
    }
}
