/*
 * Handles a dialog button on the main screen: it dismisses the dialog first, then calls the
 * activity's initSession.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.initSession();
    }
}
