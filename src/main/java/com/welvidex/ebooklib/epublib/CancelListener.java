/*
 * Handles the No button of the close dialog: it cancels the dialog and leaves the activity
 * running.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	CancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
