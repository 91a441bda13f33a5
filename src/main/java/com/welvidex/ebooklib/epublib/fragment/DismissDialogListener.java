/*
 * Closes two dialogs in order: first the library fragment's download dialog, if one is set, then
 * the dialog whose button was clicked, which may be a different one.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final LibraryFragment.DownloadController owner;

	DismissDialogListener(LibraryFragment.DownloadController controller) {
		this.owner = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.fragment.downloadDialog != null)
		{
			owner.fragment.downloadDialog.cancel();
		}

		dialog.dismiss();
	}
}
