package udk.android.reader.view.pdf;

import android.graphics.Canvas;
import android.view.View;

import udk.android.util.Workable;

/**
 * Stand-in for the PDF engine SDK's inner drawing view contract (not served), which
 * PDFViewSurface implements.
 */
interface PDFViewInner {
    View asView();

    void clearPrevRenderPage();

    PDFView getOutter();

    boolean isLastRenderMaybe();

    boolean isSkipBasicRender();

    boolean isValidSurface();

    void renderCustomBackground(Canvas canvas);

    void renderFrameForCurrentPage(Canvas canvas, boolean prevJustRenderMaybe);

    boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(Canvas canvas);

    boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(Canvas canvas);

    boolean renderFrameForCurrentPageOverlaySticker(Canvas canvas, boolean prevJustRenderMaybe);

    void requestRender(Workable<Canvas> renderer);
}
