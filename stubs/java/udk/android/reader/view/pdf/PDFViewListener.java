package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF engine SDK's view events (not served). The stand-in PDFView sends
 * onOpenCompleted, then onPageChanged for the opening page and for every later page change, and
 * onSingleTapUp for taps.
 */
public interface PDFViewListener {
    void onLongPress(PDFViewEvent e);

    void onColumnFitActivated(PDFViewEvent e);

    void onColumnFitDeactivated(PDFViewEvent e);

    void onDoubleTapUp(PDFViewEvent e);

    void onLinkTapped(PDFViewEvent e);

    void onOpenCompleted(PDFViewEvent e);

    void onPageChanged(PDFViewEvent e);

    void onSavedAs(PDFViewEvent e);

    void onSingleTapUp(PDFViewEvent e);

    void onZoomChanged(PDFViewEvent e);

    void onViewUpdated(PDFViewEvent e);
}
