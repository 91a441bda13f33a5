/*
 * Exit-confirmation handler. It clears cached files, cancels and drops any running load task, and
 * closes the document on a separate thread before finishing the activity.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final EzPdfActivity activity;

    ExitDialogListener(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {
            activity.clearCachedFiles(activity);

            if (activity.loadTask != null) {
                activity.loadTask.cancelLoad();
                activity.loadTask = null;
            }

            CloseDocumentThread closeDocumentThread;
            closeDocumentThread = new CloseDocumentThread(this);
            closeDocumentThread.start();
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        // Sits outside the try, so the activity finishes even when a cleanup step throws.
        activity.finish();
    }
}
