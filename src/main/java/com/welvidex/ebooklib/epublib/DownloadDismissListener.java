/*
 * Handles a dialog button on the downloading screen: it just dismisses the dialog and leaves the
 * screen open.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnClickListener {
	final DownloadingActivity activity;

	DownloadDismissListener(DownloadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
	}
}
