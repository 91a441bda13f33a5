package com.welvidex.ebooklib.epublib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final DownloadingActivity activity;
	
	ConfirmClickListener(DownloadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty Intent is returned with RESULT_OK. The caller gets only the result code and no
		// extras.
		Intent i = new Intent();
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}
