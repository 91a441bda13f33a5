/*
 * Button handler that starts a download: it cancels any download dialog that is set, then launches
 * DownloadingActivity with the content URL given at construction, passed under the extra key
 * contentUrl.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvidex.ebooklib.epublib.DownloadingActivity;

class DownloadStartListener implements DialogInterface.OnClickListener {
	final LibraryFragment.DownloadController owner;
	final String contentUrl;

	DownloadStartListener(LibraryFragment.DownloadController controller, String url) {
		this.owner = controller;
		this.contentUrl = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		if (owner.fragment.downloadDialog != null)
		{
			owner.fragment.downloadDialog.cancel();
		}

		Intent dIntent = new Intent(owner.fragment.getActivity(), DownloadingActivity.class);
		dIntent.putExtra("contentUrl", this.contentUrl);
		// Started from the activity rather than the fragment, so the result arrives in the
		// activity's onActivityResult under request code 11.
		owner.fragment.getActivity().startActivityForResult(dIntent, 11);
	}
}
