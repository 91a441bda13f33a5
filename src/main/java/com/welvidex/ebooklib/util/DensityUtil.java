/*
 * Converts pixels to dp and back for a given density, adding 0.5 before truncating so non-negative
 * results round to nearest.
 */
package com.welvidex.ebooklib.util;

/**
 * Conversions between pixels and density-independent pixels.
 */
public class DensityUtil {

    public static int pixelsToDp(float density, int pixels) {
        // Example: 25 px at density 2.0 gives 12.5 + 0.5 = 13 dp.
        return (int) (pixels / density + 0.5f);
    }

    public static int dpToPx(float density, int dp) {
        return (int) (dp * density + 0.5f);
    }
}
