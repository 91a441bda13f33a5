package app.error.report.core;

import android.util.Log;

/**
 * Stand-in for the outside crash-reporting library (not served by any registry): a report is
 * written to the log instead of being sent to the vendor's server.
 */
public class ErrorReporter {

    public static void report(Throwable throwable) {
        Log.e("ErrorReporter", "report", throwable);
    }
}
