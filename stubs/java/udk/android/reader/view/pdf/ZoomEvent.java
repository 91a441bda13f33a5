package udk.android.reader.view.pdf;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's zoom event (not served).
 */
public class ZoomEvent {
    public float startZoom;
    public float endZoom;
    public RectF startBounds;
    public RectF endBounds;
    public PointF focus;
    public boolean dontChangeScrollLockState;
}
