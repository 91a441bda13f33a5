/*
 * First step of the downloading screen's library check: it compares the server's library list
 * version with the one saved in preferences. On a mismatch it fetches the list from the returned
 * URL and hands over to LibraryListCallback, which reads this object's activity, tag and db. On a
 * match it posts message 12 with the book's order sequence when that order is already stored, and
 * otherwise requests book authorization. A missing body or a network failure posts message 13 with
 * a failure text and exits the screen.
 */
package com.welvidex.ebooklib.epublib;

import android.os.Message;
import android.util.Log;

import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryXmlListForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryVersionCallback implements Callback<LibraryVersionForm> {
    final DownloadingActivity activity;
    final String tag;

    final InnDatabaseHelper db;

    LibraryVersionCallback(DownloadingActivity activity, String tag, InnDatabaseHelper db) {
        this.activity = activity;
        this.tag = tag;
        this.db = db;
    }

    @Override
    public void onResponse(Call<LibraryVersionForm> call,
                           Response<LibraryVersionForm> response) {

        LibraryVersionForm version = response.body();
        if (version != null) {

            String ver = version.getVersion();
            String url = version.getUrl();

            // 버전이 다를 때에만 도서관 목록을 다시 받음
            if (!AppPreferences.getLibraryXmlVersion(activity.mContext).equalsIgnoreCase(ver)) {
                // The URL comes from the version reply, and the new version is passed along so
                // that it is saved only after the list has been applied.
                Call<LibraryXmlListForm> call1 =
                        activity.apiService.fetchLibraryXmlList(url);

                call1.enqueue(new LibraryListCallback(this, ver));
            } else {

                // If the lookup throws, the error is only printed: neither message 12 nor the
                // authorization request happens, and the screen stays open.
                try {

                    if (ContentDao.existsByOrderSeq(db, DownloadingActivity.bookInfo.getOrderSeq())) {
                        Message msg = new Message();
                        msg.what = 12;
                        msg.obj = DownloadingActivity.bookInfo.getOrderSeq();

                        activity.resultHandler.sendMessage(msg);
                    } else {
                        activity.requestBookAuth(DownloadingActivity.bookInfo, DownloadingActivity.nParam);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("DownActivity", "body null");
            Message msg = new Message();
            msg.what = 13;
            msg.obj = "도서관 정보 조회에 실패하였습니다. 다시 시도해주세요.";

            activity.resultHandler.sendMessage(msg);
            activity.exitActivity();
        }
    }

    /**
     * Ends the same way as an empty body: message 13, then exit.
     */
    @Override
    public void onFailure(Call<LibraryVersionForm> call, Throwable t) {
        Log.e("DownActivity", "version msg : " + t.getMessage());
        Message msg = new Message();
        msg.what = 13;
        msg.obj = "도서관 정보 조회에 실패하였습니다. 다시 시도해주세요.";

        activity.resultHandler.sendMessage(msg);
        activity.exitActivity();
    }
}
