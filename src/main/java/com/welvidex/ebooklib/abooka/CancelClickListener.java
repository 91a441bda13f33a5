/*
 * Negative-button handler for the exit dialog. Its click does nothing, so the dialog just closes
 * and reading goes on.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(PhotoBookViewerActivity viewer) {
        this.owner = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final PhotoBookViewerActivity owner;
}
