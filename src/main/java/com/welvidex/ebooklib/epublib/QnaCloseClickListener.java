/*
 * Dialog button handler built with a FcmMessageReceiver that dismisses the dialog, whichever
 * button was pressed.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class QnaCloseClickListener implements DialogInterface.OnClickListener {
    final FcmMessageReceiver section;

    QnaCloseClickListener(FcmMessageReceiver activity) {
        section = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
