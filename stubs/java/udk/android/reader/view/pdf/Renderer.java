package udk.android.reader.view.pdf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import udk.android.util.Workable;

/**
 * Stand-in for the PDF engine SDK's page renderer (native, not served). Drawing PDF content is
 * the engine's part: a frame here is the background colour with the current page as a blank
 * white sheet of its size and place (PDFView.getPageBounds). Overlays draw nothing.
 */
final class Renderer {

    private final PDFViewSurface surface;
    private final Paint pagePaint = new Paint();
    private volatile boolean disposed;
    private boolean lastRenderMaybe;

    Renderer(PDFViewSurface surface) {
        this.surface = surface;
        pagePaint.setColor(Color.WHITE);
    }

    void dispose() {
        disposed = true;
    }

    void initStart() {
        requestFrame();
    }

    /** Draws one frame when the surface can be drawn on. */
    void requestFrame() {
        if (disposed || !surface.isValidSurface()) {
            return;
        }
        surface.requestRender(new Workable<Canvas>() {
            @Override
            public void work(Canvas canvas) {
                if (canvas != null) {
                    surface.renderFrameForCurrentPage(canvas, false);
                }
            }
        });
    }

    void clearPrevRenderPage() {
        lastRenderMaybe = false;
    }

    boolean isLastRenderMaybe() {
        return lastRenderMaybe;
    }

    void renderFrameForCurrentPage(Canvas canvas, boolean prevJustRenderMaybe) {
        canvas.drawColor(GlobalConfigurationService.getInstance().getDefaultBackgroundColor24() | 0xFF000000);
        PDFView pdfView = surface.getOutter();
        if (pdfView.isOpened()) {
            canvas.drawRect(pdfView.getPageBounds(), pagePaint);
        }
        lastRenderMaybe = true;
    }

    boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(Canvas canvas) {
        return false;
    }

    boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(Canvas canvas) {
        return false;
    }

    boolean renderFrameForCurrentPageOverlaySticker(Canvas canvas, boolean prevJustRenderMaybe) {
        return false;
    }
}
