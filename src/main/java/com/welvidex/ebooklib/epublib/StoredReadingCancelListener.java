/*
 * Handles dialog button clicks for DownloadingActivity by setting RESULT_CANCELED and finishing
 * the activity, whichever button was pressed.
 */
package com.welvidex.ebooklib.epublib;

import android.app.Activity;
import android.content.DialogInterface;

class StoredReadingCancelListener implements DialogInterface.OnClickListener {
	final DownloadingActivity activity;
	
	StoredReadingCancelListener(DownloadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
