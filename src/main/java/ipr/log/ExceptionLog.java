/*
 * When debugEnabled is set, logs one line for a throwable: its top stack frame's file, class,
 * method and line, followed by its text.
 */
package ipr.log;

import android.util.Log;

public class ExceptionLog {

    private static boolean debugEnabled;

    private static String logTag = "AcmeExceptionLog";

    public static void logException(Throwable t) {
        if (debugEnabled && t != null) {
            try {
                StackTraceElement[] stackTrace = t.getStackTrace();
                // A throwable with no frames is skipped, since there is no element to read.
                if (stackTrace.length == 0) {
                    return;
                }
                StackTraceElement elem = stackTrace[0];

                // NullPointerException is logged with toString, which includes the class name.
                // Other throwables are logged with getMessage, falling back to toString if that
                // throws.
                if (t instanceof NullPointerException) {
                    Log.i("acme", logTag + ", [FILE: " + elem.getFileName() + " ][CLASS: " + elem.getClassName() +
                            " ][METHOD: " + elem.getMethodName() + " ][LINE: " + elem.getLineNumber() + " ] " + t.toString());
                } else {
                    try {
                        Log.i("acme", logTag + ", [FILE: " + elem.getFileName() + " ][CLASS: " + elem.getClassName() +
                                " ][METHOD: " + elem.getMethodName() + " ][LINE: " + elem.getLineNumber() + " ] " + t.getMessage());
                    } catch (Exception e) {
                        Log.i("acme", logTag + ", [FILE: " + elem.getFileName() + " ][CLASS: " + elem.getClassName() +
                                " ][METHOD: " + elem.getMethodName() + " ][LINE: " + elem.getLineNumber() + " ] " + t.toString());
                    }
                }
            } catch (Exception e) {
                // Any failure while building the line is printed here and never rethrown to the
                // caller.
                e.printStackTrace();

            }
        }
    }
}
