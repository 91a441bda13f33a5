/*
 * Dialog button listener that cancels the dialog whatever button was pressed, which also fires any
 * cancel listener set on that dialog.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final EpubWebViewActivity activity;

    CancelDialogListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
