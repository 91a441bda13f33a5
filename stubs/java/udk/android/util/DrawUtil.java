package udk.android.util;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Stand-in for the PDF engine SDK's geometry helpers (the SDK is not served).
 */
public class DrawUtil {

    /** Scales bounds by scale about oldCenter, then moves oldCenter onto newCenter. */
    public static RectF zoomedRect(RectF bounds, PointF oldCenter, PointF newCenter, float scale) {
        return new RectF(newCenter.x + (bounds.left - oldCenter.x) * scale,
                newCenter.y + (bounds.top - oldCenter.y) * scale,
                newCenter.x + (bounds.right - oldCenter.x) * scale,
                newCenter.y + (bounds.bottom - oldCenter.y) * scale);
    }

    public static PointF center(float x1, float y1, float x2, float y2) {
        return new PointF((x1 + x2) / 2, (y1 + y2) / 2);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** How much larger now is than start, by their diagonals. */
    public static float zoomIncreased(RectF start, RectF now) {
        float startSize = distance(start.left, start.top, start.right, start.bottom);
        return startSize == 0 ? 1 : distance(now.left, now.top, now.right, now.bottom) / startSize;
    }

    public static RectF expand(RectF rect, float by) {
        return new RectF(rect.left - by, rect.top - by, rect.right + by, rect.bottom + by);
    }

    /** Scales rect about its centre. */
    public static RectF expandScale(RectF rect, float scale) {
        float dx = rect.width() * (scale - 1) / 2;
        float dy = rect.height() * (scale - 1) / 2;
        return new RectF(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
    }
}
