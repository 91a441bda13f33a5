/*
 * Resizes a bitmap to the exact width and height given, with filtering on, so the aspect ratio is
 * not kept.
 */
package com.welvidex.ebooklib.common.download;

import android.graphics.Bitmap;

public class BitmapUtil {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
