/*
 * Handles the cancel button of LibraryFragment's "book already stored" dialog. Cancelling the
 * download dialog also dismisses it, which runs DownloadDismissListener and drops the pending
 * task. The listener then closes the alert itself.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class StoredBookCancelListener implements DialogInterface.OnClickListener {
	final LibraryFragment.DownloadController owner;

	StoredBookCancelListener(LibraryFragment.DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.fragment.downloadDialog != null) {
			owner.fragment.downloadDialog.cancel();
		}
		dialog.dismiss();
	}
}
