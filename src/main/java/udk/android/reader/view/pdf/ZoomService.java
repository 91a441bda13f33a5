/*
 * Computes the page zoom and rectangle while a zoom is under way, holding a working zoom
 * (tempZoom) and rectangle (tempBounds) that callers poll through computeZoomBounds. zoomingType
 * decides what each poll does: a pinch derives them from the finger positions in InteractionState,
 * a continuous press scales the rendered bounds around the surface center, and a direct zoom eases
 * tempBounds toward the target of a ZoomEvent. zoomTo, zoomInAt, fitZoomAt and zoomToBounds start
 * direct zooms through beginZoomEvent, which blocks user interaction. adjustZoom animates an
 * out-of-range zoom back into range or finishes it, and finishZoom notifies listeners and
 * deactivates, which permits interaction again.
 */
package udk.android.reader.view.pdf;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;

public class ZoomService {

    //------------------------------------------< MEMBER >

    public static final int ZOOMING_TYPE_NONE = 0;
    public static final int ZOOMING_TYPE_USER_INTERACTION_PINCH = 1;
    public static final int ZOOMING_TYPE_USER_CONTINUOUS_PRESS = 2;
    public static final int ZOOMING_TYPE_DIRECTLY = 3;

    /**
     * A direct zoom moves this same object in place on each computeZoomBounds call, while pinch
     * and continuous press replace it with a new rectangle.
     */
    private RectF tempBounds   // 현재 사용자가 조작한 최신 Viewer Box
            ;
    /**
     * Stamped only on an active-to-inactive change; computeZoomBounds compares it with the clock
     * for a 500 ms window.
     */
    private long deactivatedTime; // 비활성화 된 시간
    /**
     * Result of the previous computeZoomBounds call, reused during the window after deactivation.
     */
    private RectF lastReturnedBounds; // 마지막으로 반환한 Bounds (애니메이션의 중간단계 Bounds 값)
    private boolean activated;// Zoom 이 활성화 되었는가?
    private int zoomingType      // Zoom 모드
            ;
    private float tempZoom     // 현재 사용자가 조작한 최신 Zoom 값
            ;
    /**
     * Non-null only from beginZoomEvent until finishZoom; a direct zoom reads its endBounds on
     * every step.
     */
    private ZoomEvent zoomEvent; // Zoom 이벤트 객체
    private float pinchDistance   // Pinch 로 화면 확대/축소 시 현재 손가락간 거리
            ;
    private PDFView pdfView     // PDFView 객체
            ;
    private InteractionState interactionState  // InteractionState 객체
            ;
    private RenderedPDF renderedPdf  // RenderedPDF 객체
            ;
    RenderedSurface surface    // RenderedSurface 객체
            ;
    private PDF pdf          // PDF 객체
            ;
    /**
     * Kept free of duplicates by addListener.
     */
    private List<ZoomListener> listeners;    // 사용자 정의 Zoom 이벤트 리스너

    //------------------------------------------< CONSTRUCTOR >

    /**
     * PDFView 객체, PDF 객체, RenderedSurface 객체, RenderedPDF 객체, InteractionState 로
     * 부터 ZoomService 객체를 생성한다.
     *
     */
    ZoomService(PDFView pdfView, PDF pdf, RenderedSurface surface, RenderedPDF renderedPdf,
                InteractionState interactionState) {
        super();
        this.pdfView = pdfView;
        this.pdf = pdf;
        this.surface = surface;
        this.renderedPdf = renderedPdf;
        this.interactionState = interactionState;
        this.listeners = new ArrayList<ZoomListener>();
    }

    // ※ Zoom 애니메이션을 수행한다.
    /**
     * (x, y) 를 기준으로 startZoom 에서 endZoom 으로 확대/축소한 최종 Bounds 를 계산해 Zoom 이벤트를 시작한다.
     * changeCenter 이면 기준점이 화면 중앙으로 옮겨진다.
     */
    private void animateZoom(float startZoom, RectF beginBounds, float endZoom,
                             float x, float y,
                             boolean changeCenter) {
        // The scale passed to zoomedRect is endZoom / startZoom, for example 2 when going from 1.5
        // to 3. The point (x, y) on beginBounds is carried to the surface center when changeCenter
        // is set and stays at (x, y) otherwise. Any exception is only logged.
        try {
            beginZoomEvent(startZoom, beginBounds, endZoom,
                    DrawUtil.zoomedRect(beginBounds, new PointF(x, y),
                            changeCenter ? new PointF(surface.width / 2, surface.height / 2) : new PointF(x, y),
                            endZoom / startZoom),
                    false);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private void beginZoomEvent(float beginZoom, RectF beginBounds,
                                float endZoom, RectF endBounds,
                                boolean ignoreTransfer) {

        // User drag and touch stay blocked until setActive(false) permits them again.
        this.pdfView.getInteractionService().prohibit(this); // 사용자의 조작( Drag, Touch )  금지

        this.zoomEvent = new ZoomEvent(); // Zoom 이벤트 객체 생성
        this.zoomEvent.startZoom = beginZoom; // 시작 줌
        this.zoomEvent.startBounds = beginBounds; // 시작 Bounds
        this.zoomEvent.focus = new PointF(surface.width / 2, surface.height / 2); // 중앙 좌표
        this.zoomEvent.endZoom = endZoom; // 최종 Zoom
        this.zoomEvent.endBounds = endBounds; // 최종 Bounds
        // True only when called from zoomToBounds; animateZoom passes false.
        this.zoomEvent.dontChangeScrollLockState = ignoreTransfer;

        // Calcurate The endBounds
        this.tempBounds = new RectF(this.zoomEvent.startBounds);

        final float w = this.zoomEvent.endBounds.right - this.zoomEvent.endBounds.left; // Zoom 후 이미지넓이
        final float h = this.zoomEvent.endBounds.bottom - this.zoomEvent.endBounds.top; // Zoom 후 이미지 높이

        // endBounds is corrected in place, so a rectangle handed to zoomToBounds changes too. A
        // page narrower than the surface is centered: a surface 1000 wide and w 800 give left 100
        // and right 900. A wider page must not leave a gap: with w 1500, left -700 and right 800,
        // the right edge is pushed to 1000 and left becomes -500.
        if (this.surface.innerWidth(w)) {   // 미세 보정, 이미지 넓이가 화면(Surface)넓이 안에 들어가면 화면 중앙에 배치
            this.zoomEvent.endBounds.left = this.surface.width / 2 - w / 2F;
            this.zoomEvent.endBounds.right = this.zoomEvent.endBounds.left + w;
        } else {
            if (this.zoomEvent.endBounds.left > 0) {
                this.zoomEvent.endBounds.left = 0;
                this.zoomEvent.endBounds.right = this.zoomEvent.endBounds.left + w;

            } else if (this.zoomEvent.endBounds.right < this.surface.width) {
                this.zoomEvent.endBounds.right = this.surface.width;
                this.zoomEvent.endBounds.left = this.zoomEvent.endBounds.right - w;
            }
        }

        // Same correction vertically: the page is centered when h fits, otherwise top is pulled to
        // 0 or bottom is pushed to the surface height.
        if (this.surface.innerHeight(h)) { // 미세 보정, 위와 동일
            this.zoomEvent.endBounds.top = this.surface.height / 2 - h / 2F;
            this.zoomEvent.endBounds.bottom = this.zoomEvent.endBounds.top + h;
        } else {
            if (this.zoomEvent.endBounds.top > 0) {
                this.zoomEvent.endBounds.top = 0;
                this.zoomEvent.endBounds.bottom = this.zoomEvent.endBounds.top + h;

            } else if (this.zoomEvent.endBounds.bottom < this.surface.height) {
                this.zoomEvent.endBounds.bottom = this.surface.height;
                this.zoomEvent.endBounds.top = this.zoomEvent.endBounds.bottom - h;

            }
        }

        // From here on, each computeZoomBounds call eases tempBounds toward endBounds.
        activate(ZoomService.ZOOMING_TYPE_DIRECTLY);
    }

    /**
     * pinchDistance is reset and zoomingType is set on every call, even when the active state does
     * not change. Listeners get onZoomActivated, with a null argument and on a new thread, only on
     * an inactive-to-active change, and the opposite change records deactivatedTime. Interaction
     * is permitted whenever the result is inactive.
     */
    private void setActive(final boolean active, int zoomingType) {
        this.pinchDistance = 0;

        if (active == this.activated) {
        } else {
            this.activated = active;

            if (this.activated) {

                new Thread() {
                    public final void run() {
                        if (ZoomService.this.listeners.size() > 0) {
                            for (ZoomListener listener : ZoomService.this.listeners) {
                                listener.onZoomActivated(null);
                            }
                        }
                    }
                }.start();

            } else {
                this.deactivatedTime = System.currentTimeMillis();
            }

        }

        this.zoomingType = zoomingType;

        if (!this.activated) {
            this.pdfView.getInteractionService().permit(this); // 사용자의 조작 허용
        }
    }

    public static enum FittingType {
        WIDTHFIT,
        HEIGHTFIT
    }

    /**
     * Detect suitable Fitting Type for Image
     */
    public static FittingType calcurateSuitableFittingTypeForImageFull(RenderedSurface surface, PDF pdf, int p) {
        // The smaller of the two fit ratios decides, since it is the zoom at which the whole page
        // fits. A 1080 x 1920 surface and a page of 600 x 800 by getPageWidth100 and
        // getPageHeight100 give 1.8 and 2.4, so the result is WIDTHFIT. Equal ratios also give
        // WIDTHFIT.
        float widthFitRatio = (float) surface.width / pdf.getPageWidth100(p);
        float heightFitRatio = (float) surface.height / pdf.getPageHeight100(p);

        if (widthFitRatio > heightFitRatio) {
            return FittingType.HEIGHTFIT;
        } else {
            return FittingType.WIDTHFIT;
        }
    }

    /**
     * Without a ZoomEvent, as in a pinch or a continuous press, an event is built from the
     * rendered zoom and bounds to tempZoom and tempBounds. A pinch first clamps these through
     * adjustFinalizeZoom. onBeforeZoomEnd runs while the zoom is still active and onZoomEnd runs
     * after deactivation, both on the calling thread, and zoomEvent is cleared last.
     */
    private void finishZoom() {
        ZoomEvent event = zoomEvent;

        if (zoomEvent == null) {
            if (zoomingType == ZoomService.ZOOMING_TYPE_USER_INTERACTION_PINCH) {
                adjustFinalizeZoom();
            }

            event = new ZoomEvent();
            event.startZoom = renderedPdf.getZoom();
            event.startBounds = renderedPdf.getBounds();
            event.endZoom = tempZoom;
            event.endBounds = tempBounds;
        }

        if (this.listeners.size() > 0) {
            for (final ZoomListener listener : this.listeners) {
                listener.onBeforeZoomEnd(event);
            }
        }

        deactivate();

        if (this.listeners.size() > 0) {
            for (final ZoomListener listener : this.listeners) {
                listener.onZoomEnd(event);
            }
        }

        this.zoomEvent = null;
    }

    /**
     * Midpoint of the fx1/fy1 and fx2/fy2 finger pair, which computeZoomBounds compares against
     * the current x1/y1 and x2/y2.
     */
    private PointF getInteractionCenter() {
        return DrawUtil.center(
                this.interactionState.fx1,
                this.interactionState.fy1,
                this.interactionState.fx2,
                this.interactionState.fy2);
    }

    // 최소 Zoom 방식 - 1: 넓이 맞춤, 2: 높이 맞춤, 3: 이미지 전체, 4: 종이 전체 (두 페이지 보기에서는 3)
    final FittingType getFittingType(int p) {
        // Double-page viewing forces method 3, whatever value is configured.
        int type = (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ?
                3 : this.pdf.getMultiplConfigurationService()
                .get_ZOOM_MIN_DEFAULT_METHOD());

        switch (type) {
            case 1:
                return FittingType.WIDTHFIT;

            case 2:
                return FittingType.HEIGHTFIT;

            case 3:
                return this.calcurateSuitableFittingTypeForImageFull(p);

            case 4:
                return this.calcurateSuitableFittingTypeForPaperFull(p);

            default:
                // An unknown method gives null, for which neither adjustZoom nor fitZoomAt takes a
                // branch.
                return null;
        }
    }

    /**
     * 임시 Zoom 값이 최대 비율( LibConfiguration.ZOOM_MAX ) 보다 크거나 현재 페이지의 최소 맞춤 비율
     * 보다 작을 경우 범위 안으로 되돌리는 Zoom 애니메이션( animateZoom )을 수행하고,
     * 그렇지 않으면 Zoom 을 종료한다.
     */
    final void adjustZoom() {
        // Above the maximum, animates from the working state back to ZOOM_MAX around the surface
        // center.
        if (this.tempZoom > LibConfiguration.ZOOM_MAX) { // 계산된 비율이 최대 비율보다 크면

            PointF center = this.surface.centerF(); // 전체 화면 중앙 좌표
            this.animateZoom(
                    this.tempZoom, this.tempBounds,
                    LibConfiguration.ZOOM_MAX, // 최대 비율로 설정
                    center.x, center.y, // 중앙 좌표 설정
                    LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER); // 설정에 따라 화면 중앙으로 초점 이동

        } else if (this.tempZoom < this.getFitZoom(pdf.getPage())) { // 계산된 비율이 현재 페이지의 최소 맞춤 비율보다 작을 경우

            FittingType fittingType = getFittingType(pdf.getPage());

            if (fittingType == FittingType.WIDTHFIT) { // 넓이 비율에 맞춰야하면 넓이 비율로 애니메이션 한다.

                PointF center = this.surface.centerF();
                this.animateZoom(
                        this.tempZoom, this.tempBounds,
                        this.pdf.calcurateZoomForWidthFit(this.surface.width),
                        center.x, center.y,
                        LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);

            } else if (fittingType == FittingType.HEIGHTFIT) {

                PointF center = this.surface.centerF();
                this.animateZoom(this.tempZoom, this.tempBounds, this.pdf.calcurateZoomForHeightFit(this.surface.height),
                        center.x, center.y,
                        LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
            }

        } else {
            // Within range, so no animation runs and the zoom ends now.
            this.finishZoom();
        }
    }

    /**
     * A double tap at or above the maximum returns to the fit zoom. Otherwise the zoom is
     * multiplied and capped: with a ratio of 2 and a maximum of 5, zoom 3 gives 6 and then 5.
     */
    final void zoomInAt(float x, float y) {
        if (this.renderedPdf.getZoom() >= LibConfiguration.ZOOM_MAX) {
            this.fitZoomAt(x, y);
        } else {
            float zoom = this.renderedPdf.getZoom() * LibConfiguration.ZOOM_INCREASE_RATIO_WITH_DOUBLETAB;

            if (zoom > LibConfiguration.ZOOM_MAX) {
                zoom = LibConfiguration.ZOOM_MAX;
            }

            this.zoomTo(zoom, x, y, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
        }
    }

    final void zoomTo(float toZoom, float x, float y, boolean changeCenter) {
        // Starts from pdf.getZoom() paired with the rendered bounds.
        this.animateZoom(this.pdf.getZoom(), this.renderedPdf.getBounds(), toZoom, x, y, changeCenter);
    }

    final void zoomToBounds(float toZoom, RectF toBounds) {
        // Passes ignoreTransfer as true; toBounds is still recentered or snapped to the edges in
        // beginZoomEvent.
        this.beginZoomEvent(this.pdf.getZoom(), this.renderedPdf.getBounds(), toZoom, toBounds, true);
    }

    final boolean zoomByScale(float scale) {
        // The scale is relative to the working zoom: tempZoom 2 with scale 0.1 asks for 2.2, and
        // with -0.5 asks for 1. Returns false when the result was clamped.
        return this.setZoomInRange(this.tempZoom + (this.tempZoom * scale));
    }

    final void fitZoomAt(float x, float y) {
        // Width fit goes through fitWidthAt and height fit zooms to the height-fit value; a null
        // type does nothing.
        FittingType fittingType = getFittingType(pdf.getPage());

        if (fittingType == FittingType.WIDTHFIT) {
            this.fitWidthAt(x, y);

        } else if (fittingType == FittingType.HEIGHTFIT) {
            this.zoomTo(this.pdf.calcurateZoomForHeightFit(this.surface.height), x, y, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
        }
    }

    /**
     * 계산된 비율이 최대 / 최소 비율 범위를 벗어나는지 조사하는 메소드이다.
     * @param testZoom 테스트 Zoom
     * @return 테스트 Zoom이 최대 / 최소 비율에 포함되면 true / false
     */
    final boolean setZoomInRange(float testZoom) {
        // tempZoom is written before the checks, so it holds the clamped value even when false is
        // returned.
        this.tempZoom = testZoom;

        // 현재 ZOOM 값이 LibConfiguration.ZOOM_MIN 보다  작으면 조정한다.
        if (this.tempZoom < LibConfiguration.ZOOM_MIN) {
            this.tempZoom = LibConfiguration.ZOOM_MIN;
            return false;
        }

        if (this.tempZoom > LibConfiguration.ZOOM_MAX) {
            this.tempZoom = LibConfiguration.ZOOM_MAX;
            return false;
        }

        return true;
    }

    // PDF 페이지의 Zoom 을 새롭게 적용한다,
    final void refreshZoom() {
        // Behaves exactly like adjustZoom, clamping or finishing the current working zoom.
        this.adjustZoom();
    }

    final void fitWidthAt(float x, float y) {
        this.zoomTo(this.pdf.calcurateZoomForWidthFit(this.surface.width), x, y, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
    }

    final void beginContinuousPress() {
        this.pdfView.getInteractionService().prohibit(this);
        // Seeding tempZoom with the rendered zoom makes the first continuous-press ratio 1, so the
        // bounds start at the rendered rectangle.
        this.tempZoom = this.renderedPdf.getZoom();
        this.activate(ZoomService.ZOOMING_TYPE_USER_CONTINUOUS_PRESS);
    }

    public void activate(int zoomingType) {
        this.setActive(true, zoomingType);
    }

    public void addListener(ZoomListener listener) {
        // contains compares with equals, so an equal listener is added only once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void adjustFinalizeZoom() {
        // Only an out-of-range tempZoom is changed; within range the method returns with
        // tempBounds untouched. Otherwise the rendered bounds are scaled by the clamped zoom over
        // the rendered zoom around the pinch's starting center, for example a maximum of 5 over a
        // rendered 2 gives 2.5.
        if (this.tempZoom > LibConfiguration.ZOOM_MAX) {
            this.tempZoom = LibConfiguration.ZOOM_MAX;
        } else if (this.tempZoom < LibConfiguration.ZOOM_MIN) {
            this.tempZoom = LibConfiguration.ZOOM_MIN;
        } else {
            return;
        }

        float scale = this.tempZoom / this.renderedPdf.getZoom();
        RectF bounds = this.renderedPdf.getBounds();
        PointF center = this.getInteractionCenter();
        this.tempBounds = DrawUtil.zoomedRect(bounds, center, center, scale);
    }

    public FittingType calcurateSuitableFittingTypeForImageFull(int p) {
        return ZoomService.calcurateSuitableFittingTypeForImageFull(this.surface, this.pdf, p);
    }

    public FittingType calcurateSuitableFittingTypeForPaperFull(int p) {
        // Picks the opposite dimension from the image-full choice.
        FittingType imageType = this.calcurateSuitableFittingTypeForImageFull(p);

        if (imageType == FittingType.WIDTHFIT) {
            return FittingType.HEIGHTFIT;
        } else {
            return FittingType.WIDTHFIT;
        }
    }

    final RectF getTempBounds() {
        return tempBounds;
    }

    final float getFitZoom(int p) {
        // Numeric counterpart of getFittingType for the same configured method, returning the zoom
        // at which page p fits; an unknown method gives 0.5.
        int type = (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ?
                3 : this.pdf.getMultiplConfigurationService()
                .get_ZOOM_MIN_DEFAULT_METHOD());

        switch (type) {
            case 1:
                return this.pdf.calcurateZoomForWidthFit(p, this.surface.width);

            case 2:
                return this.pdf.calcurateZoomForHeightFit(p, this.surface.height);

            case 3:
                if (this.calcurateSuitableFittingTypeForImageFull(p) == FittingType.WIDTHFIT) {
                    return this.pdf.calcurateZoomForWidthFit(p, this.surface.width);
                } else {
                    return this.pdf.calcurateZoomForHeightFit(p, this.surface.height);
                }

            case 4:
                if (this.calcurateSuitableFittingTypeForPaperFull(p) == FittingType.WIDTHFIT) {
                    return this.pdf.calcurateZoomForWidthFit(p, this.surface.width);
                } else {
                    return this.pdf.calcurateZoomForHeightFit(p, this.surface.height);
                }

            default:
                return 0.5F;
        }
    }

    public void deactivate() {
        setActive(false, ZoomService.ZOOMING_TYPE_NONE);
    }

    /**
     * 현재 Zoom 모드에 따라서 PDF 페이지 이미지 영역의 최신 Bounds(Rect) 를 계산해 반환한다.
     * 계산할 Bounds 가 없으면 null 을 반환하되, 설정에 따라 비활성화 직후 500ms 동안은
     * 마지막으로 반환한 Bounds 를 반환한다.
     */
    final RectF computeZoomBounds() {
        RectF bounds = null;

        // 1. 사용자가 화면을 Pinch 로 Zoom In /Out 하는 경우
        if (this.zoomingType == ZoomService.ZOOMING_TYPE_USER_INTERACTION_PINCH) {
            float currentDistance = DrawUtil.distance(
                    this.interactionState.x1, this.interactionState.y1,
                    this.interactionState.x2, this.interactionState.y2);

            // Fingers closer than 20 apart leave tempBounds and tempZoom as they were.
            if (currentDistance < 20) {
            } else {
                if (this.pinchDistance <= 0) {
                    this.pinchDistance = currentDistance;
                }
                this.pinchDistance = currentDistance;
                RectF oldBounds = this.renderedPdf.getBounds();
                // zoomIncreased compares the starting finger rectangle with the current one, and
                // the ratio r then becomes (r - 1) * ZOOM_SENSITIVITY + 1, so r 1.5 with a
                // sensitivity of 0.5 gives 1.25.
                float additionalRatio = DrawUtil.zoomIncreased(
                        new RectF(this.interactionState.fx1, this.interactionState.fy1, this.interactionState.fx2, this.interactionState.fy2),
                        new RectF(this.interactionState.x1, this.interactionState.y1, this.interactionState.x2, this.interactionState.y2));
                additionalRatio *= LibConfiguration.ZOOM_SENSITIVITY;
                additionalRatio -= LibConfiguration.ZOOM_SENSITIVITY;
                additionalRatio += 1;
                float newZoom = this.renderedPdf.getZoom() * additionalRatio;
                PointF oldCenter = this.getInteractionCenter();
                // The rendered bounds are scaled around the starting center and, when
                // MOVE_WHILE_TWO_FINGER_ZOOM is set, carried to the current center so the page
                // also follows the fingers.
                PointF newCenter =
                        (LibConfiguration.MOVE_WHILE_TWO_FINGER_ZOOM ? DrawUtil.center(
                                this.interactionState.x1, this.interactionState.y1,
                                this.interactionState.x2, this.interactionState.y2)
                                : oldCenter);
                this.tempBounds = DrawUtil.zoomedRect(oldBounds, oldCenter, newCenter, additionalRatio);
                this.tempZoom = newZoom;
            }

            bounds = this.tempBounds;

            // 2. 목표 Bounds 로 직접 Zoom 애니메이션을 하는 경우
        } else if (this.zoomingType == ZoomService.ZOOMING_TYPE_DIRECTLY) {
            // Each step covers the easing fraction of the remaining distance on each edge: a left
            // gap of 100 with easing 0.2 moves 20, then 16, so the gap shrinks geometrically. An
            // easing outside 0..1 becomes 1 and reaches the target in one step.
            float left = this.zoomEvent.endBounds.left - this.tempBounds.left;
            float right = this.zoomEvent.endBounds.right - this.tempBounds.right;
            float top = this.zoomEvent.endBounds.top - this.tempBounds.top;
            float bottom = this.zoomEvent.endBounds.bottom - this.tempBounds.bottom;
            float easingRatio = LibConfiguration.ZOOM_EASING;

            if (easingRatio < 0 || easingRatio > 1) {
                easingRatio = 1;
            }

            this.tempBounds.left += left * easingRatio;
            this.tempBounds.right += right * easingRatio;
            this.tempBounds.top += top * easingRatio;
            this.tempBounds.bottom += bottom * easingRatio;

            // Once every pre-step delta is below 1 in size, the zoom finishes and this call returns null
            // bounds, unless the post-deactivation window below supplies the last ones.
            if (Math.abs(left) < 1 && Math.abs(right) < 1 && Math.abs(top) < 1 && Math.abs(bottom) < 1) {
                this.finishZoom();
            } else {
                bounds = this.tempBounds;
            }

            // 3. 사용자가 계속 누르고 있는 경우 화면 중앙을 기준으로 확대/축소
        } else if (this.zoomingType == ZoomService.ZOOMING_TYPE_USER_CONTINUOUS_PRESS) {
            // Rebuilt each call from the rendered bounds, scaled by tempZoom over the rendered
            // zoom around the surface center, so the result follows whatever tempZoom holds now.
            PointF center = this.surface.centerF();
            float currentZoom = this.tempZoom;
            float currentRatio = currentZoom / this.renderedPdf.getZoom();
            this.tempBounds = DrawUtil.zoomedRect(this.renderedPdf.getBounds(), center, center, currentRatio);
            bounds = this.tempBounds;
        }

        // 이미지 영역의 최신 Bounds(Rect) 를 저장해 놓는다.
        if (bounds == null) {
            // Within 500 ms of deactivation, with PRIDICTION_LAST_ZOOMING_STATE set, the previous
            // result stands in. Because it is stored again below, repeated calls keep returning it
            // until the window ends.
            if (LibConfiguration.PRIDICTION_LAST_ZOOMING_STATE &&
                    (System.currentTimeMillis() - this.deactivatedTime) < 500) {
                bounds = this.lastReturnedBounds;
            }
        }

        this.lastReturnedBounds = bounds;

        return bounds;
    }

    public boolean isActivated() {
        return this.activated;
    }

    public boolean isActivatedAsUserContinuousPress() {
        // True only while active in continuous-press mode.
        return (this.activated && this.zoomingType == ZoomService.ZOOMING_TYPE_USER_CONTINUOUS_PRESS);
    }

    public RectF lastTempBounds() {
        // Returns the live tempBounds object, which later direct-zoom steps keep moving.
        return this.tempBounds;
    }

    public float lastTempX() {
        return this.tempBounds.left;
    }

    public float lastTempY() {
        return this.tempBounds.top;
    }

    public float lastTempZoom() {
        return this.tempZoom;
    }

    public void removeListener(ZoomListener listener) {
        listeners.remove(listener);
    }
}
