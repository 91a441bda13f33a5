/*
 * Cancel listener that reports a closed dialog by calling the activity's onDialogClosed whenever
 * the dialog is cancelled, for example by the back key.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final EpubWebViewActivity activity;

    CancelListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onDialogClosed();
    }
}
