/*
 * A cancel button handler that just cancels the dialog it belongs to; the stored fragment is not
 * used.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class ExtendCancelListener implements DialogInterface.OnClickListener {
    final DownbookFragment owner;

    ExtendCancelListener(DownbookFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
