package udk.android.util;

import java.io.Closeable;

/**
 * Stand-in for the PDF engine SDK's quiet close (the SDK is not served).
 */
public class CloseUtil {

    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
