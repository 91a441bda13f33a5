/*
 * Negative button for the already-stored-book dialog: it dismisses the dialog and finishes the
 * activity held by BookLoanCallback.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class CancelAndExitListener implements DialogInterface.OnClickListener {
    final BookLoanCallback parent;

    CancelAndExitListener(BookLoanCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.activity.finish();
    }
}
