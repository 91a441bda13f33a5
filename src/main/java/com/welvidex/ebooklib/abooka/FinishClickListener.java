/*
 * Positive-button handler for the error dialog shown by the viewer's ErrorHandler. Clicking it
 * finishes the viewer activity, which closes the book.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    FinishClickListener(PhotoBookViewerActivity.ErrorHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.viewer.finish();
    }

    final PhotoBookViewerActivity.ErrorHandler owner;
}
