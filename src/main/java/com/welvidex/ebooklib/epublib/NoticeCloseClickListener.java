/*
 * Closes the dialog it is attached to on any button click, keeping a reference to the receiver
 * that created it.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class NoticeCloseClickListener implements DialogInterface.OnClickListener {
    final FcmMessageReceiver section;

    NoticeCloseClickListener(FcmMessageReceiver activity) {
        section = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
