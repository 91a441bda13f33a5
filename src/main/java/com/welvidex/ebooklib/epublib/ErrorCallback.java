/*
 * Handles the server reply to an error report sent from the PDF viewer. When the reply carries
 * error code 0, compared case-insensitively, the local member record for this book, member and tag
 * is deleted. A missing body leaves the record alone, and network failures are only logged.
 */
package com.welvidex.ebooklib.epublib;

import android.util.Log;

import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.MemberTable;
import com.welvidex.ebooklib.retrofit.XmlForm.ErrorForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ErrorCallback implements Callback<ErrorForm> {
    final PdfViewer activity;

    final String tag;

    ErrorCallback(PdfViewer activity, String tag) {
        this.activity = activity;

        this.tag = tag;
    }

    @Override
    public void onResponse(Call<ErrorForm> call, Response<ErrorForm> response) {

        // A null error code or a database error is caught here and only printed.
        try {

            Log.e("test", "onResponse");

            if (response.body() != null && response.body().getErrorCode().equalsIgnoreCase("0")) {
                MemberTable.deleteByLibraryAndMember(DbManager.getHelper(activity), 1, activity.bookSeq, activity.memSeq, tag);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<ErrorForm> call, Throwable t) {

        Log.e("SendPagePdf", "aq error" + t.getMessage());

    }
}
