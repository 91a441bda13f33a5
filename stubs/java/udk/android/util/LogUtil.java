package udk.android.util;

import android.util.Log;

/**
 * Stand-in for the PDF engine SDK's logging helper (the SDK is not served): writes to the device
 * log under the tag "PDFView".
 */
public class LogUtil {

    private static final String TAG = "PDFView";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(Object message) {
        Log.i(TAG, String.valueOf(message));
    }
}
