package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

/**
 * Dialog button handler for MainActivity that only cancels the dialog; the stored activity is not
 * used.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
