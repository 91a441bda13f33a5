/*
 * Handles the confirm button of the PDF viewer's close dialog: it clears old files, printing any
 * error, then finishes the viewer.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class PdfFinishListener implements DialogInterface.OnClickListener {
	final PdfViewer activity;

	PdfFinishListener(PdfViewer activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.clearOldFiles(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The viewer still finishes when clearing the files fails.
		activity.finish();
	}

}
