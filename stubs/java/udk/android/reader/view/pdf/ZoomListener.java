package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF engine SDK's zoom events (not served).
 */
public interface ZoomListener {
    void onZoomActivated(ZoomEvent e);

    void onBeforeZoomEnd(ZoomEvent e);

    void onZoomEnd(ZoomEvent e);
}
