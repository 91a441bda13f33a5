package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF engine SDK's touch state (not served): the two fingers now (x1..y2) and
 * where they went down (fx1..fy2).
 */
class InteractionState {
    float x1, y1, x2, y2;
    float fx1, fy1, fx2, fy2;
}
