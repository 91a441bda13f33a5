/*
 * Dialog button handler that dismisses the dialog for any button, without running a cancel
 * listener.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CloseClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
