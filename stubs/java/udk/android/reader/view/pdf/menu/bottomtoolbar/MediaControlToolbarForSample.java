package udk.android.reader.view.pdf.menu.bottomtoolbar;

import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;

import udk.android.reader.view.pdf.PDFView;
import udk.android.widget.media.MediaPlayView;

/**
 * Stand-in for the PDF engine SDK's media control bar (not served): a bar naming the media and
 * its page.
 */
public class MediaControlToolbarForSample extends TextView {

    public MediaControlToolbarForSample(Context context) {
        super(context);
    }

    public RectF getMinimumViewRect() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    public void onActivated(MediaPlayView view) {
        setEnabled(view.isMediaActivated());
    }

    public void initFor(PDFView pdfView, MediaPlayView view, String title, int page, boolean isVideo, int option) {
        setText((title == null ? "" : title) + " (" + page + ")");
    }
}
