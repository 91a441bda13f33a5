/*
 * Exit button handler: closes the book through the activity, logs and swallows any exception from
 * that, then cancels the dialog and finishes the activity.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final EpubWebViewActivity activity;

    ExitDialogListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The catch keeps a failing closeBook from skipping the cancel and finish steps below.
        try {
            activity.closeBook();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.cancel();
        activity.finish();
    }
}
