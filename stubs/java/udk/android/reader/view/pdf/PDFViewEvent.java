package udk.android.reader.view.pdf;

import android.view.MotionEvent;

/**
 * Stand-in for the PDF engine SDK's view event (not served): the page it concerns and, for
 * touches, the motion event.
 */
public class PDFViewEvent {
    public int page;
    public MotionEvent motionEvent;
}
