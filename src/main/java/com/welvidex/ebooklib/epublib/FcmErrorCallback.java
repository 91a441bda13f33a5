/*
 * Receives the result of one device-token update sent by SendFcmTokenTask and reports it as
 * exactly one message on that task's handler, built with createMessage. The task creates one
 * callback per library request, so a list of three libraries yields three messages, one per reply
 * or failure.
 */
package com.welvidex.ebooklib.epublib;

import android.util.Log;

import com.welvidex.ebooklib.retrofit.XmlForm.ErrorForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Maps the token update result to handler codes: 111 for error code "0", 113 when there is no
 * result and response.code() is 404, and 112 otherwise.
 */
class FcmErrorCallback implements Callback<ErrorForm> {
	final SendFcmTokenTask sender;
	
	FcmErrorCallback(SendFcmTokenTask sender) {
		this.sender = sender;
	}
	
	@Override
	public void onResponse(Call<ErrorForm> call, Response<ErrorForm> response) {
		ErrorForm error = response.body();
		if (null != error) {
			if (error.getErrorCode().equals("0")) {
				sender.handler.sendMessage(sender.createMessage(111));
			} else {
				sender.handler.sendMessage(sender.createMessage(112));
				Log.e("FCM", "MSG : " + error.getErrorMsg());
			}
		} else {
			if (response.code() == 404) {
				sender.handler.sendMessage(sender.createMessage(113));
			} else {
				sender.handler.sendMessage(sender.createMessage(112));
				Log.e("FCM", "MSG : result null");
			}
		}
	}

	@Override
	public void onFailure(Call<ErrorForm> call, Throwable t) {
		// A transport failure gets the same code 112 as a reply with a non-zero error code, so the
		// handler can tell the two apart only through the log.
		sender.handler.sendMessage(sender.createMessage(112));
		Log.e("FCM", "onFailure MSG : " + t.getMessage());
	}
}
