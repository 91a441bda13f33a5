/*
 * Has two constructors, one taking a MainActivity and one taking a FcmMessageReceiver; each sets
 * its own reference and leaves the other null, so at most one field is non-null.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

/**
 * Dismisses the dialog for any button, and which is ignored.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final FcmMessageReceiver owner;

    DismissClickListener(MainActivity mainActivity) {
        activity = mainActivity;
        owner = null;
    }

    DismissClickListener(FcmMessageReceiver owner) {
        this.owner = owner;
        activity = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
