/*
 * Handles the confirm button of the message dialog: it dismisses the dialog and does nothing else.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	DismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
