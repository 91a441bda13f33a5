/*
 * Drives the audio viewer's shared loading dialog. Message 111 shows the dialog, creating it on
 * first use and reusing it afterwards, and hides the web view. Message 112 dismisses the dialog if
 * it is showing. Other codes are ignored.
 */
package com.welvidex.ebooklib.epublib;

import android.view.WindowManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.welvidex.ebooklib.abooka.LoadingDialog;

class LoadingHandler extends Handler {
	final AudioViewerActivity activity;

	LoadingHandler(AudioViewerActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message msg) {
		if (msg.what == 111) {
			Log.e("mHandler", "SHOW_LOADING_BAR");
			if (activity.dialog == null) {
				activity.dialog = new LoadingDialog(activity.context);
			}
			activity.dialog.show();
			activity.dialog.showLoading();

			// Dims the content behind the dialog and hides the title layer, so only the progress
			// area shows, with its text cleared.
			activity.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			activity.dialog.titleLayer.setVisibility(View.GONE);
			activity.dialog.progressText.setText("");

			activity.webView.setVisibility(View.INVISIBLE);
		}

		if (msg.what == 112) {
			Log.e("mHandler", "CALL_NATIVE_AUDIO_PLAYER");
			if (activity.dialog != null && activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
		}
	}
}
