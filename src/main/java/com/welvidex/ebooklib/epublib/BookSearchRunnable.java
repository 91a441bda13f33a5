/*
 * Background step that loads the libraries with login enabled. When there are any, it starts
 * SendFcmTokenTask on the thread pool executor with that list, the push-use preference and
 * MainActivity's handler, and keeps the task on MainActivity. When none are found, it looks up the
 * library saved in preferences and reports a non-fatal Throwable to Crashlytics carrying the saved
 * ID and login flag. Any exception is only printed.
 */
package com.welvidex.ebooklib.epublib;

import android.os.AsyncTask;

import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

class BookSearchRunnable implements Runnable {
    final MainActivity activity;

    BookSearchRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            InnDatabaseHelper db = DbManager.getHelper(this.activity);
            ArrayList<HashMap<String, String>> libraries = LibraryMasterDao.selectLoginEnabled(db, null);
            if (libraries.size() > 0) {
                this.activity.fcmTokenTask = new SendFcmTokenTask(this.activity, AppPreferences.isPushUse(this.activity), this.activity.fcmHandler);
                // The task takes varargs of ArrayList, so the list is passed as a one-element
                // array.
                this.activity.fcmTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{libraries});
                return;
            }
            LibraryMasterDao.findLibrary(db, null, AppPreferences.getId(this.activity));
            this.activity.crashlytics.recordException(new Throwable("로그인된 도서관이 검색되지 않는다.LIB_ID : " + AppPreferences.getId(this.activity) + " Settings.Login : " + AppPreferences.getLoginYn(this.activity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
