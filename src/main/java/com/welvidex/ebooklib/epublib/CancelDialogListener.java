/*
 * Dialog button handler that cancels the dialog for any button; unlike dismiss, cancel also runs
 * any registered cancel listener.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
