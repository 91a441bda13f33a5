package udk.android.reader.pdf.annotation;

import android.graphics.RectF;

import java.util.List;

import udk.android.reader.pdf.action.MediaSubtitleInfo;

/**
 * Stand-in for the PDF engine SDK's annotation kind (not served): a screen annotation (/Screen),
 * which plays a rendition. Quiz subtitles are the engine's own extension, which PDF files read
 * here do not carry, so there are none.
 */
public class ScreenAnnotation extends MediaAnnotation {

    public ScreenAnnotation(int page, int refNo, RectF rect, String title) {
        super(page, refNo, rect, title, false);
    }

    public List<MediaSubtitleInfo> getQuizMediaSubtitleInfos() {
        return null;
    }
}
