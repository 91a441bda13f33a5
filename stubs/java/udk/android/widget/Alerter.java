package udk.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the PDF engine SDK's notice helper (the SDK is not served): a short toast, shown
 * from the UI thread whichever thread asks.
 */
public class Alerter {

    public static void shortNotice(final Context context, final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
