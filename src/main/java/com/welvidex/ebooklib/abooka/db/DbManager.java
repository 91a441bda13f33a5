/*
 * Keeps one process-wide database helper and hands it out. getHelper creates the AbookaDbHelper on
 * first use, calls release on it and returns it. If anything throws, the error is reported, the
 * helper is rebuilt once and the call is retried; a second failure propagates. close drops the
 * reference, so the next getHelper call builds a new helper.
 */
package com.welvidex.ebooklib.abooka.db;

import android.content.Context;
import android.util.Log;

import app.error.report.core.ErrorReporter;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;

public class DbManager {
    /**
     * SQLiteManager : SQLite 를 관리한다.
     */
    private static String TAG = "AbookaSQLiteManager";
    private static InnDatabaseHelper helper = null;

    public static InnDatabaseHelper getHelper(Context context) {
        try {
            if (helper == null) openHelper(context);
            helper.release();
            return helper;
        } catch (Exception e) {
            Log.e("inno", TAG + ", Exception : " + "but retry, " + e.getMessage());
            ErrorReporter.report(e);
            try {
                openHelper(context);
                helper.release();
                return helper;
            } catch (Exception e2) {
                Log.e("inno", TAG + ", Exception : " + "retry fail, " + e.getMessage());

                throw e2;
            }
        }
    }

    private static synchronized void openHelper(Context context) {
        try {
            if (helper != null) close();
            helper = null;
            helper = new AbookaDbHelper(context);
        } catch (Exception e) {
            Log.e("inno", TAG + ", Exception : " + e.getMessage());
            ErrorReporter.report(e);
            throw e;
        }
    }

    /**
     * AbookaDbHelper.close does nothing, so this only discards the reference.
     */
    public static void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

}
