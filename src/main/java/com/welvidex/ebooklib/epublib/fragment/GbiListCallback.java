/*
 * Handles the list response. In every outcome it first dismisses the owner's loading dialog. An
 * error code of "0" loads the returned URL into the owner's WebView. Any other code is logged with
 * its message and recorded as an exception through the owner's crashlytics field.
 */
package com.welvidex.ebooklib.epublib.fragment;

import com.welvidex.ebooklib.retrofit.XmlForm.GbiListForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GbiListCallback implements Callback<GbiListForm> {
	final GbiListFragment owner;

	GbiListCallback(GbiListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onResponse(Call<GbiListForm> call,
			Response<GbiListForm> response) {
		if (owner.loadingDialog.isShowing()) {
			owner.loadingDialog.dismiss();
		}

		// A missing body, as Retrofit returns for an unsuccessful HTTP status, ends handling
		// quietly once the dialog is closed.
		if (response.body() == null) {
			return;
		}
		if (response.body().getError_code().equals("0")) {
			owner.webView.loadUrl(response.body().getUrl());
		} else {
			owner.crashlytics.log("ErrorCode : "
					+ response.body().getError_code());
			owner.crashlytics.log("ErrorMsg : "
					+ response.body().getError_msg());
			owner.crashlytics.recordException(new RuntimeException(
					"GBI onResponse Error"));
		}
	}

	@Override
	public void onFailure(Call<GbiListForm> call, Throwable throwable) {
		if (owner.loadingDialog.isShowing()) {
			owner.loadingDialog.dismiss();
		}

		// Network and parsing failures are logged with their message and the throwable is recorded
		// as it is.
		owner.crashlytics.log("XML ERROR : " + throwable.getMessage());
		owner.crashlytics.recordException(throwable);
	}
}
