/*
 * Handles a dialog button for RentalBookFragment's stored-file handler. When the fragment has a
 * progress dialog, it cancels it. It then always opens the single-book screen through
 * AbookaActivityLauncher, using the fragment's activity.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;

class CancelLendingListener implements DialogInterface.OnClickListener {
	final RentalBookFragment.Downloader.StoredHandler owner;

	CancelLendingListener(RentalBookFragment.Downloader.StoredHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.downloader.fragment.progressDialog != null) {
			owner.downloader.fragment.progressDialog.cancel();
		}
		AbookaActivityLauncher.openSingleBook(owner.downloader.fragment.getActivity());
	}
}
