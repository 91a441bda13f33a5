/*
 * Negative-button handler for the logout confirmation dialog; it only cancels the dialog, leaving
 * the library's login state and stored content untouched.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.content.DialogInterface;

class CancelLogoutListener implements DialogInterface.OnClickListener {

    final LibraryListAdapter owner;

    CancelLogoutListener(LibraryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
