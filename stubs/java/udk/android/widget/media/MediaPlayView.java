package udk.android.widget.media;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PDF engine SDK's media player view (not served). Decoding and playing the
 * media is the device's part: this keeps the player's state (activated, playing, paused,
 * position) as the calls change it and tells its listeners, as the real one does.
 */
public class MediaPlayView extends FrameLayout {

    public interface Listener {
        void onActivated(MediaPlayView view);

        void onDeactivated(MediaPlayView view);

        void onPlayStateChanged(MediaPlayView view, boolean uiStart);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private Uri currentMedia;
    private boolean activated;
    private boolean playing;
    private boolean repeat;
    private boolean useFadeOut;
    private boolean preventTouch;
    private int position;

    public MediaPlayView(Context context) {
        super(context);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void playMedia(Uri media, boolean external, int from, int length) {
        currentMedia = media;
        position = 0;
        activated = true;
        playing = true;
        for (Listener listener : listeners) {
            listener.onActivated(this);
            listener.onPlayStateChanged(this, true);
        }
    }

    public void pauseMedia() {
        if (activated && playing) {
            playing = false;
            for (Listener listener : listeners) {
                listener.onPlayStateChanged(this, true);
            }
        }
    }

    public void resumeMedia() {
        if (activated && !playing) {
            playing = true;
            for (Listener listener : listeners) {
                listener.onPlayStateChanged(this, true);
            }
        }
    }

    /** Ends the media; true once it is no longer active. */
    public boolean uiDeactivateMedia(boolean stop) {
        if (activated) {
            activated = false;
            playing = false;
            for (Listener listener : listeners) {
                listener.onDeactivated(this);
            }
        }
        return true;
    }

    public Uri getCurrentMedia() {
        return currentMedia;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return 0;
    }

    public boolean isMediaActivated() {
        return activated;
    }

    public boolean isMediaInFadeOut() {
        return false;
    }

    public boolean isMediaUseFadeOut() {
        return useFadeOut;
    }

    public boolean isPlayCompletion() {
        return false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void seekBy(int msec) {
        seekTo(position + msec);
    }

    public boolean seekTo(int msec) {
        if (!activated) {
            return false;
        }
        position = Math.max(0, msec);
        return true;
    }

    public void setEffectFadeDuration(int msec) {
    }

    public void setEffectUseFadeIn(boolean use) {
    }

    public void setEffectUseFadeOut(boolean use) {
        useFadeOut = use;
    }

    public void setPreventTouch(boolean prevent) {
        preventTouch = prevent;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
