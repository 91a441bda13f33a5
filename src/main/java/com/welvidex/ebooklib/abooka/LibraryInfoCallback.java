/*
 * Handles the library information reply. When the body carries info, it registers the library for
 * the member, resets the stored library version to "0" and stores lib_seq as the current id. It
 * then continues to the splash step with the saved URL. A missing body or info, or a failed call,
 * goes to showErrorAndExit.
 */
package com.welvidex.ebooklib.abooka;

import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryForm;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryInfoCallback implements Callback<LibraryForm> {
        final AbookaImportEbook_Activity activity;
        final InnDatabaseHelper dbHelper;
        /**
         * Request parameters, read only for "mem_seq" and "lib_seq", each cast to String.
         */
        final HashMap params;
        final String url;

        LibraryInfoCallback(AbookaImportEbook_Activity activity, InnDatabaseHelper dbHelper, HashMap params, String url) {
            this.activity = activity;
            this.dbHelper = dbHelper;
            this.params = params;
            this.url = url;
        }

        @Override
        public void onResponse(Call<LibraryForm> call, Response<LibraryForm> response) {
            if (response.body() != null && response.body().getInfo() != null) {
                Info info = response.body().getInfo();
                AppPreferences.registerLibrary(dbHelper, info, (String) params.get("mem_seq"));
                // The preference writes come before showSplash(url), so they are in place when the
                // splash step starts.
                AppPreferences.setLibraryVersion(activity, "0");
                AppPreferences.setId(activity, (String) params.get("lib_seq"));
                activity.showSplash(url);
            } else {
                activity.showErrorAndExit(activity);
            }
        }

        @Override
        public void onFailure(Call<LibraryForm> call, Throwable t) {
            activity.showErrorAndExit(activity);
        }
    }
