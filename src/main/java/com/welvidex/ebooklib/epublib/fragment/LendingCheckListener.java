/*
 * Handles a dialog button that restarts the rental fragment's lending-list check. It closes the
 * progress dialog and cancels and drops any running ListLoadTask. It then shows a loading dialog
 * with the lending-check message and starts a fresh ListLoadTask on the fragment.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.LoadingDialog;

class LendingCheckListener implements DialogInterface.OnClickListener {
	final RentalBookFragment.Downloader.StoredHandler owner;

	LendingCheckListener(RentalBookFragment.Downloader.StoredHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.downloader.fragment.progressDialog != null) {
			owner.downloader.fragment.progressDialog.cancel();
		}
		// The old task is cancelled before the field is overwritten below, so only one list load
		// is left running.
		if (owner.downloader.fragment.listLoadTask != null) {
			owner.downloader.fragment.listLoadTask.cancelTask();
			owner.downloader.fragment.listLoadTask = null;
		}
		// The loading dialog is created on the first click and reused on later clicks.
		if (owner.downloader.fragment.loadingDialog == null) {
			owner.downloader.fragment.loadingDialog =
					new LoadingDialog(owner.downloader.fragment.getActivity());
		}
		// The dialog is shown first, and its flag, loading view, hidden title row and message are
		// set after that.
		owner.downloader.fragment.loadingDialog.show();
		owner.downloader.fragment.loadingDialog.backBlocked = true;
		owner.downloader.fragment.loadingDialog.showLoading();
		owner.downloader.fragment.loadingDialog.titleLayer.setVisibility(View.GONE);
		owner.downloader.fragment.loadingDialog.progressText.setText(owner.downloader.fragment.getResources().getString(R.string.check_lending_book_list));
		// The task is an inner class of the fragment, so it is created through the fragment
		// instance.
		owner.downloader.fragment.listLoadTask = owner.downloader.fragment.new ListLoadTask(owner.downloader.fragment.getActivity());
		owner.downloader.fragment.listLoadTask.execute();
	}
}
