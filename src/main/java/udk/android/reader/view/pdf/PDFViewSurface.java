/*
 * Presents the PDF view on a SurfaceView and passes each rendering call to a Renderer that it owns
 * and replaces whenever a new surface appears. The SurfaceHolder callbacks drive the lifecycle.
 * surfaceCreated swaps in a fresh renderer, starts it and marks the surface ready.
 * surfaceDestroyed clears that flag and disposes the renderer. requestRender locks the holder's
 * canvas, lets the given worker draw on it and posts it. Visibility changes are mirrored to the
 * outer PDFView through setInnerVisible.
 */
package udk.android.reader.view.pdf;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import udk.android.util.LogUtil;
import udk.android.util.Workable;

final class PDFViewSurface extends SurfaceView implements SurfaceHolder.Callback, PDFViewInner {

    //------------------------------------------< MEMBER >

    private boolean surfaceReady; // Surface 영역이 유효하나?
    private Renderer renderer;
    private PDFView pdfView;

    //------------------------------------------< CONSTRUCTOR >

    PDFViewSurface(PDFView pdfView) {
        super(pdfView.getContext());
        this.pdfView = pdfView;
        this.getHolder().addCallback(this);
        // A renderer exists from construction, so the delegating methods work before any surface
        // is created; surfaceCreated disposes and replaces it.
        this.renderer = new Renderer(this);
    }

    /**
     * Hides the inner view in the outer PDFView before disposing the current renderer; used on
     * both surface creation and destruction.
     */
    private void disposeViewer() {
        LogUtil.d("## DISPOSE PDFViewInner");
        this.pdfView.setInnerVisible(false);
        this.renderer.dispose();
    }

    final Renderer getRenderer() {
        return this.renderer;
    }

    @Override
    public final View asView() {
        return this;
    }

    @Override
    public final void clearPrevRenderPage() {
        this.renderer.clearPrevRenderPage();
    }

    @Override
    public final PDFView getOutter() {
        return this.pdfView;
    }

    @Override
    public final boolean isLastRenderMaybe() {
        return this.renderer.isLastRenderMaybe();
    }

    @Override
    public final boolean isSkipBasicRender() {
        // Always false, so this surface never asks to skip the basic page render.
        return false;
    }

    @Override
    public final boolean isValidSurface() {
        return this.surfaceReady;
    }

    @SuppressLint("NewApi")
    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        LogUtil.d("## INNER - setVisibility " + visibility);
        if (Build.VERSION.SDK_INT >= 8) {
            super.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    public final void renderCustomBackground(Canvas canvas) {
    }

    /**
     * Renderer Render 관련 메소드
     */
    @Override
    public final void renderFrameForCurrentPage(Canvas canvas, boolean prevJustRenderMaybe) {
        this.renderer.renderFrameForCurrentPage(canvas, prevJustRenderMaybe);
    }

    /**
     * Renderer Render 관련 메소드
     */
    @Override
    public final boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(Canvas canvas) {
        return renderer.renderFrameForCurrentPageOverlayAnnotationOnPresenter(canvas);
    }

    /**
     * Renderer Render 관련 메소드
     */
    @Override
    public final boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(Canvas canvas) {
        return this.renderer.renderFrameForCurrentPageOverlayAnnotationOnTopLayer(canvas);
    }

    /**
     * Renderer Render 관련 메소드
     */
    @Override
    public final boolean renderFrameForCurrentPageOverlaySticker(Canvas canvas, boolean prevJustRenderMaybe) {
        return this.renderer.renderFrameForCurrentPageOverlaySticker(canvas, prevJustRenderMaybe);
    }

    @Override
    public final void requestRender(Workable<Canvas> renderer) {
        Canvas canvas = null;
        // If a canvas was locked, the finally block posts it whatever the worker does, and an
        // exception from the worker still propagates after that.
        try {
            canvas = this.getHolder().lockCanvas();

            renderer.work(canvas);

        } finally {
            if (canvas != null) {
                try {
                    this.getHolder().unlockCanvasAndPost(canvas);
                } catch (Throwable e) {
                    // unlock 실패는 무시한다.
                }
            }
        }
    }

    @Override
    public final void setVisibility(int visibility) {
        LogUtil.d("## INNER - setVisibility " + visibility);
        this.pdfView.setInnerVisible(visibility == View.VISIBLE);
        super.setVisibility(visibility);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder,
                                     int format, int width, int height) {
        LogUtil.d("## INNER - SURFACE CHANGED - " + width + " * " + height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        LogUtil.d("## INNER - SURFACE CREATED");
        // The replacement is built before the old renderer is disposed, and the field swap follows
        // disposal, so delegating methods reach the old renderer until the new one is assigned.
        Renderer tempRenderer = new Renderer(this);

        this.disposeViewer();
        this.renderer = tempRenderer;

        // disposeViewer has just marked the inner view hidden, so visibility is restored from the
        // view's actual state.
        this.pdfView.setInnerVisible(
                this.getVisibility() == View.VISIBLE);

        this.renderer.initStart();
        // Set last, so isValidSurface reports true only after the new renderer has been started.
        this.surfaceReady = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before disposal, so isValidSurface is already false while the renderer is torn
        // down.
        this.surfaceReady = false;
        this.disposeViewer();
        LogUtil.d("## INNER - SURFACE DESTROYED");
    }
}
