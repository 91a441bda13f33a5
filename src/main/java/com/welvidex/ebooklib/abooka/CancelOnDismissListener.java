/*
 * Cancels the activity's download task when the import dialog is dismissed, then clears the field
 * so the task is cancelled only once.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class CancelOnDismissListener implements DialogInterface.OnDismissListener {
    final AbookaImportEbook_Activity.ImportHandlers loadingHandler;

    CancelOnDismissListener(AbookaImportEbook_Activity.ImportHandlers loadingHandler) {
        this.loadingHandler = loadingHandler;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        // Errors from cancel are printed and swallowed so they do not interrupt the dismissal.
        try {
            if (loadingHandler.activity.downloadTask != null) {
                loadingHandler.activity.downloadTask.cancel();
                loadingHandler.activity.downloadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
