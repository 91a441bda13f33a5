/*
 * Handles the confirm button of LibraryFragment's "book already stored" dialog. It packs the order
 * sequence into a Message and posts it to the controller's StoreHandler, which opens the matching
 * book.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;
import android.os.Message;

class ConfirmOrderListener implements DialogInterface.OnClickListener {
	final LibraryFragment.DownloadController controller;
	final String orderSeq;

	ConfirmOrderListener(LibraryFragment.DownloadController controller, String orderSeq) {
		this.controller = controller;
		this.orderSeq = orderSeq;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only obj is set, and StoreHandler reads it back with String.valueOf as the order
		// sequence.
		Message msg = new Message();
		msg.obj = orderSeq;
		controller.storeHandler.sendMessage(msg);
	}
}
