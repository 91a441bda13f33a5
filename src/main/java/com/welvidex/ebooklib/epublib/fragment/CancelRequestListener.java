/*
 * Dialog button handler for the stored-file prompt: it cancels the library fragment's download
 * dialog, reached through handler, controller and fragment, when one is set.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class CancelRequestListener implements DialogInterface.OnClickListener {
	final LibraryFragment.DownloadController.StoredFileHandler owner;

	CancelRequestListener(LibraryFragment.DownloadController.StoredFileHandler fileHandler) {
		this.owner = fileHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		if (owner.controller.fragment.downloadDialog != null)
		{
			owner.controller.fragment.downloadDialog.cancel();
		}
	}
}
