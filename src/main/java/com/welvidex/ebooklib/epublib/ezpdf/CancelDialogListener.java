/*
 * Dialog button handler that cancels the dialog, so any cancel listener registered on that dialog
 * also runs.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final EzPdfActivity activity;

    CancelDialogListener(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
