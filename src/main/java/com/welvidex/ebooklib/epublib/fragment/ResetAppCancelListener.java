/*
 * Negative button of the app reset prompt: it only cancels that dialog, leaving app data and the
 * already reset tap counter untouched.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class ResetAppCancelListener implements DialogInterface.OnClickListener {
	final ResetAppClickListener owner;

	ResetAppCancelListener(ResetAppClickListener resetApp) {
		this.owner = resetApp;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}
}
