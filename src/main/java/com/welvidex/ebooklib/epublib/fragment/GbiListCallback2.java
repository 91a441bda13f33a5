/*
 * Receives the list request's result: either outcome first dismisses the loading dialog, then a
 * response with error code "0" loads the returned URL into the fragment's web view, while other
 * codes and transport failures go to crashlytics.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.AlertDialog;

import com.welvidex.ebooklib.retrofit.XmlForm.GbiListForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GbiListCallback2 implements Callback<GbiListForm> {

    final GbiListFragment fragment;

    GbiListCallback2(GbiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<GbiListForm> call, Response<GbiListForm> response) {

        //Progressdialogのプログレスバー解除
        if (fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }

        // A response with no body, such as an HTTP error status under Retrofit, ends here with
        // nothing shown or logged.
        if (response.body() == null) {
            return;
        }

        if (response.body().getError_code().equals("0")) {

            fragment.webView.loadUrl(response.body().getUrl());

        } else {
            fragment.crashlytics.log("goWishBook ErrorCode : " + response.body().getError_code());
            fragment.crashlytics.log("ErrorMsg : " + response.body().getError_msg());
            // Recording an exception makes the two log lines above appear with it in the report.
            fragment.crashlytics.recordException(new RuntimeException("goWithBook Exception"));

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

        }

    }

    @Override
    public void onFailure(Call<GbiListForm> call, Throwable t) {

        //Progressdialogのプログレスバー解除
        if (fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }

        fragment.crashlytics.recordException(t);
    }
}
