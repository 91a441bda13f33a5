/*
 * A dialog button handler that only cancels its dialog; it stores the owning fragment but never
 * reads it.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class ContentDeleteCancelListener implements DialogInterface.OnClickListener{
    final DownbookFragment owner;

    ContentDeleteCancelListener(DownbookFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
