/*
 * Negative-button handler for the login dialog built by LibraryListAdapter; it only cancels the
 * dialog, so no login request is sent.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.content.DialogInterface;

class CancelLoginListener implements DialogInterface.OnClickListener {

    final LibraryListAdapter owner;

    CancelLoginListener(LibraryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
