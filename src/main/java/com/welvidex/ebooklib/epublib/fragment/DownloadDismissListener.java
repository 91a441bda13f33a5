/*
 * Runs each time LibraryFragment's download dialog is dismissed. It cancels the fragment's pending
 * import task, if there is one, and clears the field.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
	final LibraryFragment.DownloadController owner;

	DownloadDismissListener(LibraryFragment.DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (owner.fragment.pendingTask != null) {
			owner.fragment.pendingTask.cancelTask();
			// The field is cleared so the next startDownload does not cancel the same task twice.
			owner.fragment.pendingTask = null;
		}
	}
}
