package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import udk.android.reader.ReaderAppContext;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.TextSearchService;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.view.PDFMediaPlayerViewDefaultEx;
import udk.android.reader.view.ScrollbarView;
import udk.android.util.LayoutUtil;
import udk.android.util.LogUtil;
import udk.android.util.Workable;

/**
 * Stand-in for the PDF engine SDK's viewer (commercial and native, not served): the members the
 * app and the SDK's present classes call. The document is a {@link PDF}, read with PDFBox (page
 * count and sizes, outline, text for search, annotations, reading direction). Drawing is the
 * engine's part: the SDK's PDFViewSurface shows each page as a blank sheet of its size (Renderer),
 * and thumbnails are blank bitmaps of the page's proportions. Media annotations play through the
 * SDK's PDFMediaPlayerViewDefaultEx, whose player keeps and reports state without sound.
 * Listeners hear onOpenCompleted, then onPageChanged for the opening page and on every page
 * change, and onSingleTapUp for taps.
 */
public class PDFView extends FrameLayout {

    /** An outline entry. */
    public static class Outline {
        private final String id;
        private final String title;
        private final boolean hasKids;

        Outline(String id, String title, boolean hasKids) {
            this.id = id;
            this.title = title;
            this.hasKids = hasKids;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHasKids() {
            return hasKids;
        }
    }

    public interface MediaPlayStateListener {
        void onActivate(boolean pageChanged);

        void onDeactivate();

        void onPlayStateChanged();
    }

    private final PDF pdf = new PDF();
    private final TextSearchService textSearchService = new TextSearchService(pdf);
    private final AnnotationService annotationService = new AnnotationService(pdf);
    private final InteractionService interactionService = new InteractionService();
    private final RenderedSurface renderedSurface = new RenderedSurface();
    private final RenderedPDF renderedPdf = new RenderedPDF();
    private final ZoomService zoomService;
    private final PDFViewSurface inner;
    private final ScrollbarView scrollbar;
    private final GestureDetector gestureDetector;
    private final Set<Integer> bookmarks = Collections.synchronizedSet(new HashSet<Integer>());
    private PDFViewListener listener;
    private MediaPlayStateListener mediaPlayStateListener;
    private Runnable continuousAudioPlayCompleted;
    private boolean continuousAudioPlayMode;
    private boolean doublePageViewing;
    private boolean innerVisible;
    private volatile boolean closing;
    private PDFMediaPlayerViewDefaultEx player;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomService = new ZoomService(this, pdf, renderedSurface, renderedPdf, new InteractionState());
        inner = new PDFViewSurface(this);
        addView(inner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollbar = new ScrollbarView(context, this);
        addView(scrollbar, new LayoutParams((int) LayoutUtil.convertDpToPixel(context, 4), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    PDFViewEvent event = event();
                    event.motionEvent = e;
                    listener.onSingleTapUp(event);
                }
                return true;
            }
        });
    }

    private PDFViewEvent event() {
        PDFViewEvent event = new PDFViewEvent();
        event.page = pdf.getPage();
        return event;
    }

    /** Opens the file at the page (kept within the document); throws when it is no readable PDF. */
    public void openPDF(String path, int page) throws PDFException {
        closing = false;
        pdf.open(path, page);
        ReaderAppContext.getInstance().documentOpen(pdf);
        zoomToBasic();
        if (listener != null) {
            listener.onOpenCompleted(event());
            listener.onPageChanged(event());
        }
    }

    /** Closes the document; may be called off the UI thread. */
    public void closePDF() {
        closing = true;
        textSearchService.disposeSearch();
        ReaderAppContext.getInstance().documentClose(pdf);
        pdf.close();
        annotationService.clear();
    }

    public boolean isOpened() {
        return pdf.isOpened();
    }

    public boolean isClosedOrReadyForClose() {
        return closing || !pdf.isOpened();
    }

    public PDF getPDF() {
        return pdf;
    }

    public int getPage() {
        return pdf.getPage();
    }

    public int getPageCount() {
        return pdf.getPageCount();
    }

    public void page(int page) {
        if (pdf.setPage(page)) {
            requestRenderingInner();
            if (listener != null) {
                listener.onPageChanged(event());
            }
        }
    }

    public void prevPage() {
        page(getPage() - 1);
    }

    public void nextPage() {
        page(getPage() + 1);
    }

    /** Back to the zoom of the fitting mode for the current page. */
    public void zoomToBasic() {
        if (pdf.isOpened()) {
            pdf.setZoom(renderedSurface.width > 0 ? zoomService.getFitZoom(pdf.getPage()) : 1.0f);
            requestRenderingInner();
        }
    }

    /** Shows the area of the page (page space at zoom 1) as large as the view allows. */
    public void updateFitAreaDirectly(int page, RectF area) {
        page(page);
        if (area.width() > 0 && area.height() > 0 && renderedSurface.width > 0) {
            pdf.setZoom(Math.min(renderedSurface.width / area.width(), renderedSurface.height / area.height()));
        }
        requestRenderingInner();
    }

    /** Where the current page lies in the view at the current zoom, centred. */
    public RectF getPageBounds() {
        if (!pdf.isOpened()) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        float width = pdf.getPageWidth100(pdf.getPage()) * pdf.getZoom();
        float height = pdf.getPageHeight100(pdf.getPage()) * pdf.getZoom();
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    public void requestRenderingInner() {
        renderedPdf.zoom = pdf.getZoom();
        renderedPdf.bounds = getPageBounds();
        inner.getRenderer().requestFrame();
        scrollbar.onFrameRendered();
    }

    public void setInnerVisible(boolean visible) {
        innerVisible = visible;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderedSurface.width = w;
        renderedSurface.height = h;
        zoomToBasic();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (interactionService.isProhibited()) {
            return true;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setDoublePageViewing(boolean doublePageViewing) {
        this.doublePageViewing = doublePageViewing;
    }

    public void setPDFViewListener(PDFViewListener listener) {
        this.listener = listener;
    }

    public TextSearchService getTextSearchService() {
        return textSearchService;
    }

    public AnnotationService getAnnotationService() {
        return annotationService;
    }

    public InteractionService getInteractionService() {
        return interactionService;
    }

    /** The ids of the outline entries under parentId (null: the top), or null when there are none. */
    public String[] outlineGetKids(String parentId) {
        return pdf.isOpened() ? pdf.outlineGetKids(parentId) : null;
    }

    public List<Outline> outlineGetKidObjects(Outline parent) {
        List<Outline> kids = new ArrayList<Outline>();
        String[] ids = outlineGetKids(parent == null ? null : parent.getId());
        if (ids != null) {
            for (String id : ids) {
                kids.add(new Outline(id, pdf.outlineGetTitle(id), pdf.outlineHasKids(id)));
            }
        }
        return kids;
    }

    /** The page an outline entry leads to; 0 for an unknown entry. */
    public int outlineGetDestPage(String id) {
        return pdf.isOpened() ? pdf.outlineGetDestPage(id) : 0;
    }

    public boolean isBookReadDirectionR2L() {
        return pdf.isOpened() && pdf.isReadDirectionR2L();
    }

    public boolean hasBookmarkAtPage(int page) {
        return bookmarks.contains(page);
    }

    public void removeBookmarkAtPage(int page) {
        bookmarks.remove(page);
    }

    /** Changes whenever the document is opened anew or the page layout changes. */
    public String getUnsafeUidForCurrentStateCaching() {
        return pdf.getUnsafeUidForOpenTime() + (doublePageViewing ? "/2" : "/1");
    }

    /** A blank page of the page's proportions whose longer side is size pixels. */
    public Bitmap getThumbnailedBitmap(int page, int size) {
        float width = pdf.getPageWidth100(page);
        float height = pdf.getPageHeight100(page);
        float scale = size / Math.max(width, height);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** Animations of rich media are the engine's part; nothing is drawn here. */
    public void invokeLinkedAnimationObject(int page, int refNo) {
        LogUtil.d("## linked animation " + page + "/" + refNo);
    }

    /** Hands the document's media annotations, in page order, to the callback on the UI thread. */
    public void asyncGetMultimediaList(final Workable<PlayableMediaInfo[]> callback) {
        new Thread("MultimediaList") {
            @Override
            public void run() {
                final List<PlayableMediaInfo> media = new ArrayList<PlayableMediaInfo>();
                for (int page = 1; page <= pdf.getPageCount() && !closing; page++) {
                    media.addAll(mediaOnPage(page));
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.work(media.toArray(new PlayableMediaInfo[0]));
                    }
                });
            }
        }.start();
    }

    private List<PlayableMediaInfo> mediaOnPage(int page) {
        List<PlayableMediaInfo> media = new ArrayList<PlayableMediaInfo>();
        for (Annotation annotation : annotationService.getAnnotationsFromCached(page)) {
            if (annotation instanceof MediaAnnotation) {
                media.add(new PlayableMediaInfo(page, annotation.getRefNo(), annotation.getTitle(), ((MediaAnnotation) annotation).isVideo()));
            }
        }
        return media;
    }

    public void setMediaPlayStateListener(MediaPlayStateListener listener) {
        this.mediaPlayStateListener = listener;
    }

    /** Run when continuous play has played the last media; with no real playback, never. */
    public void setContinuousAudioPlayCompleted(Runnable completed) {
        this.continuousAudioPlayCompleted = completed;
    }

    public void setContinuousAudioPlayMode(boolean continuous) {
        this.continuousAudioPlayMode = continuous;
    }

    public boolean isContinuousAudioPlayMode() {
        return continuousAudioPlayMode;
    }

    /** Plays the first media annotation of the page, if it has one. */
    public void playFirstAudioFromPage(int page) {
        List<PlayableMediaInfo> media = mediaOnPage(page);
        if (media.isEmpty()) {
            return;
        }
        mediaStop();
        PlayableMediaInfo info = media.get(0);
        RectF rect = new RectF();
        for (Annotation annotation : annotationService.getAnnotationsFromCached(page)) {
            if (annotation.getRefNo() == info.getRefNo()) {
                rect = annotation.area(pdf.getZoom());
            }
        }
        player = new PDFMediaPlayerViewDefaultEx(getContext());
        player.bind(this, info, rect, new MediaPlayStateListener() {
            @Override
            public void onActivate(boolean pageChanged) {
                if (mediaPlayStateListener != null) {
                    mediaPlayStateListener.onActivate(pageChanged);
                }
            }

            @Override
            public void onDeactivate() {
                if (mediaPlayStateListener != null) {
                    mediaPlayStateListener.onDeactivate();
                }
            }

            @Override
            public void onPlayStateChanged() {
                if (mediaPlayStateListener != null) {
                    mediaPlayStateListener.onPlayStateChanged();
                }
            }
        });
        addView(player, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        player.setControllerSetting(true, 0, 0, null);
        player.initResource(null, false, 0, 0);
        player.play();
    }

    public List<PlayableMediaInfo> mediaPlayingList() {
        List<PlayableMediaInfo> playing = new ArrayList<PlayableMediaInfo>();
        if (isMediaActivatedAsPlaying()) {
            playing.add(player.getMedia());
        }
        return playing;
    }

    public boolean isMediaActivatedAsPlaying() {
        return player != null && player.isMediaActivated() && player.isPlaying();
    }

    public boolean isMediaActivatedAsPausing() {
        return player != null && player.isMediaActivated() && !player.isPlaying();
    }

    public void mediaPause() {
        if (player != null) {
            player.pause();
        }
    }

    public void mediaResume() {
        if (player != null) {
            player.resume();
        }
    }

    public void mediaStop() {
        if (player != null) {
            PDFMediaPlayerViewDefaultEx stopped = player;
            player = null;
            stopped.stop();
            removeView(stopped);
        }
    }
}
