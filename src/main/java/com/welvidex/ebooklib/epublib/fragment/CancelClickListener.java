/*
 * Dialog button handler whose click only cancels the dialog it belongs to, leaving every other
 * piece of state unchanged.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DownbookFragment fragment;

    CancelClickListener(DownbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
