/*
 * Dialog button handler used by the message handler: it cancels the library fragment's download
 * dialog only when that field is non-null, and otherwise does nothing.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class CancelTaskListener implements DialogInterface.OnClickListener {
	final LibraryFragment.DownloadController.MessageHandler owner;

	CancelTaskListener(LibraryFragment.DownloadController.MessageHandler errorHandler) {
		this.owner = errorHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		if (owner.controller.fragment.downloadDialog != null)
		{
			owner.controller.fragment.downloadDialog.cancel();
		}
	}
}
