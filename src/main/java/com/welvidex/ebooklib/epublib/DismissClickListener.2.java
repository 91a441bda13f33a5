package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

/**
 * Dismisses the dialog for any button, and which is ignored.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final FcmMessageReceiver owner;

    DismissClickListener(FcmMessageReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
