package com.welvidex.ebooklib.epublib.readium;

import android.util.Log;

import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.MemberTable;
import com.welvidex.ebooklib.retrofit.XmlForm.ErrorForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to a reading-progress post.
 */
class PostJindoCallback implements Callback<ErrorForm> {
    final EpubWebViewActivity activity;
    final String requestId;

    PostJindoCallback(EpubWebViewActivity activity, String requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Call<ErrorForm> call, Response<ErrorForm> response) {
        // Retrofit calls onResponse for any HTTP reply, including error statuses, so the sent
        // booklist rows of the library and member are deleted only when the server took them.
        try {
            Log.e("postJindo", "onResponse");
            if (response.body() != null && response.body().getErrorCode().equalsIgnoreCase("0")) {
                MemberTable.deleteByLibraryAndMember(DbManager.getHelper(activity), 1, activity.memberId, activity.contentId, requestId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures are only logged, and nothing is saved locally.
     */
    @Override
    public void onFailure(Call<ErrorForm> call, Throwable t) {
        Log.e("webview", "aq error" + t.getMessage());
    }
}
