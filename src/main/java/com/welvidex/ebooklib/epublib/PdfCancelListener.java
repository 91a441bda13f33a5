/*
 * Handles the cancel button of the PDF viewer's dialog: it cancels the dialog and keeps the viewer
 * open.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class PdfCancelListener implements DialogInterface.OnClickListener {
	final PdfViewer activity;

	PdfCancelListener(PdfViewer activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
