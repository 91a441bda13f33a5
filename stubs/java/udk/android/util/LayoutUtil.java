package udk.android.util;

import android.content.Context;

/**
 * Stand-in for the PDF engine SDK's layout helper (the SDK is not served): dp to pixels at the
 * display's density.
 */
public class LayoutUtil {

    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
