/*
 * Retrofit callback for a member sync request. Only a response whose body has error code 0
 * (ignoring case) deletes the temporary member rows for the saved id and params LM_MEM_SEQ; an
 * error status, which leaves the body null, or another code changes nothing. A failed call is only
 * logged.
 */
package com.welvidex.ebooklib.epublib;

import android.util.Log;

import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.MemberTable;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.ErrorForm;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MemberSyncCallback implements Callback<ErrorForm> {
    final MainActivity activity;
    final HashMap params;

    MemberSyncCallback(MainActivity mainActivity, HashMap paramMap) {
        activity = mainActivity;
        params = paramMap;
    }

    @Override
    public void onResponse(Call<ErrorForm> call, Response<ErrorForm> response) {
        // Retrofit runs this on the Android main thread, so the delete runs there too.
        if (response.body() != null && response.body().getErrorCode().equalsIgnoreCase("0")) {
            try {
                MemberTable.deleteTempByLibraryAndMember(DbManager.getHelper(activity),
                        AppPreferences.getId(activity),
                        (String) params.get("LM_MEM_SEQ"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ErrorForm> call, Throwable t) {
        Log.e("onFailure", "msg : " + t.getMessage());
    }
}
