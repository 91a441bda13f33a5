package udk.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the PDF engine SDK's thread helpers (the SDK is not served).
 */
public class ThreadUtil {

    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once on the UI thread, else posts to it. */
    public static void checkAndRunOnUiThread(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
