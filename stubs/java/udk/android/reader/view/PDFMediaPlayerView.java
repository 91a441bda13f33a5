package udk.android.reader.view;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.RelativeLayout;

import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.view.pdf.PDFView;

/**
 * Stand-in for the PDF engine SDK's media player base view (not served). PDFView gives it the
 * media to play (bind), and its fire methods report the player's state back to PDFView.
 */
public abstract class PDFMediaPlayerView extends RelativeLayout {

    private PDFView pdfView;
    private PlayableMediaInfo media;
    private RectF rect;
    private PDFView.MediaPlayStateListener stateListener;

    public PDFMediaPlayerView(Context context) {
        super(context);
    }

    public void bind(PDFView pdfView, PlayableMediaInfo media, RectF rect, PDFView.MediaPlayStateListener stateListener) {
        this.pdfView = pdfView;
        this.media = media;
        this.rect = rect;
        this.stateListener = stateListener;
    }

    public PDFView getPDFView() {
        return pdfView;
    }

    public PlayableMediaInfo getMedia() {
        return media;
    }

    public boolean isVideo() {
        return media.isVideo();
    }

    public RectF getRectF() {
        return new RectF(rect);
    }

    public String getTitle() {
        return media.getTitle();
    }

    public int getPage() {
        return media.getPage();
    }

    public void setViewPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    protected void fireActivated() {
        stateListener.onActivate(false);
    }

    protected void fireDeactivated() {
        stateListener.onDeactivate();
    }

    protected void firePlayStatusChanged() {
        stateListener.onPlayStateChanged();
    }

    protected void firePlaySettingChanged() {
        stateListener.onPlayStateChanged();
    }

    public abstract boolean dispose();

    public abstract boolean dispose(boolean stop);

    public abstract int getControllerType();

    public abstract Uri getCurrentMedia();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract RectF getMinimumViewRect();

    public abstract void initResource(Uri mediaUri, boolean isExternalMedia, int pdfMinVersion, int pdfMaxVersion);

    public abstract boolean isMediaActivated();

    public abstract boolean isMediaInFadeOut();

    public abstract boolean isMediaUseFadeOut();

    public abstract boolean isPlayCompletion();

    public abstract boolean isPlaying();

    public abstract boolean isRepeat();

    public abstract void pause();

    public abstract void play();

    public abstract void resume();

    public abstract void seekBy(int msec);

    public abstract boolean seekTo(int msec);

    public abstract void setControllerSetting(boolean isEnabled, int controllerType, int controllerOption, RectF minimumViewRect);

    public abstract void setEffectFadeDuration(int msec);

    public abstract void setEffectUseFadeIn(boolean use);

    public abstract void setEffectUseFadeOut(boolean use);

    public abstract void setPreventTouch(boolean prevent);

    public abstract void setRepeat(boolean repeat);

    public abstract void stop();
}
