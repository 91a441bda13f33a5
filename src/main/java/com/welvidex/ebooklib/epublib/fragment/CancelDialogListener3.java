package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener {
	final ResetAppClickListener owner;

	CancelDialogListener3(ResetAppClickListener resetApp) {
		this.owner = resetApp;
	}

	/**
	 * Declining only closes the reset prompt, and no data is touched.
	 */
	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}
}
