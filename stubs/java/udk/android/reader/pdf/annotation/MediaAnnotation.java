package udk.android.reader.pdf.annotation;

import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's annotation kind (not served): sound, movie and rich media
 * annotations, which the engine lists as playable media.
 */
public class MediaAnnotation extends Annotation {

    private final boolean video;

    public MediaAnnotation(int page, int refNo, RectF rect, String title, boolean video) {
        super(page, refNo, rect, title);
        this.video = video;
    }

    public boolean isVideo() {
        return video;
    }
}
