/*
 * Calls the activity's onDialogClosed on every dismissal of the dialog, which covers cancel,
 * dismiss() and buttons that close it.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final EpubWebViewActivity activity;

    DismissListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onDialogClosed();
    }
}
