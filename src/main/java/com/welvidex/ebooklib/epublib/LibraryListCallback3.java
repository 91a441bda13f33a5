/*
 * Handles the reply to a library-list version check. When the server reports a version that
 * differs, ignoring case, from the one stored in preferences, it fetches the list from the URL in
 * that reply. It then hands the result and the new version to LibraryListCallback2. A matching
 * version or an empty body ends the chain with no further request, and a failure is only logged.
 */
package com.welvidex.ebooklib.epublib;

import android.util.Log;

import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryList_SellerForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryListCallback3 implements Callback<LibraryList_SellerForm> {

    final MainActivity activity;
    final InnDatabaseHelper store;

    LibraryListCallback3(MainActivity activity, InnDatabaseHelper store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public void onResponse(Call<LibraryList_SellerForm> call, Response<LibraryList_SellerForm> response) {
        if(response.body() != null) {
            if(!AppPreferences.getLibraryListVersion(activity).equalsIgnoreCase(response.body().getVersion())) {
                String version = response.body().getVersion();
                String url = response.body().getURL();
                activity.apiService.fetchLibraryList(url).enqueue(new LibraryListCallback2(this, version));
            }
        }
    }

    @Override
    public void onFailure(Call<LibraryList_SellerForm> call, Throwable throwable) {
        Log.e("Fail", "msg : " + throwable.getMessage());
    }

}
