/*
 * Dialog button handler for the stored-file prompt: it cancels the library fragment's download
 * dialog if one is set, then calls openSingleBook with the fragment's activity.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;

class LibraryActionListener implements DialogInterface.OnClickListener {
	final LibraryFragment.DownloadController.StoredFileHandler owner;

	LibraryActionListener(LibraryFragment.DownloadController.StoredFileHandler fileHandler) {
		this.owner = fileHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		if (owner.controller.fragment.downloadDialog != null)
		{
			owner.controller.fragment.downloadDialog.cancel();
		}

		AbookaActivityLauncher.openSingleBook(owner.controller.fragment.getActivity());
	}
}
