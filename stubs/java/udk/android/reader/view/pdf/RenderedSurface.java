package udk.android.reader.view.pdf;

import android.graphics.PointF;

/**
 * Stand-in for the PDF engine SDK's drawing area size (not served), kept by PDFView.
 */
class RenderedSurface {

    int width;
    int height;

    boolean innerWidth(float w) {
        return w <= width;
    }

    boolean innerHeight(float h) {
        return h <= height;
    }

    PointF centerF() {
        return new PointF(width / 2f, height / 2f);
    }
}
