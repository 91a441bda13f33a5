/*
 * Negative button for the download prompt: it dismisses the dialog and finishes the loan activity,
 * so no download starts.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class DeclineDownloadListener implements DialogInterface.OnClickListener {
    final BookLoanCallback parent;

    DeclineDownloadListener(BookLoanCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.activity.finish();
    }
}
