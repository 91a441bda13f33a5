/*
 * When a dialog is dismissed, cancels the fragment's running task and clears the field, so a
 * second dismissal finds null and does nothing.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class DismissCleanupListener implements DialogInterface.OnDismissListener{
    final RentalBookFragment.Downloader holder;

    DismissCleanupListener(RentalBookFragment.Downloader downloader) {
        this.holder = downloader;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.holder.fragment.mTask != null) {
            this.holder.fragment.mTask.cancelTask();
            this.holder.fragment.mTask = null;
        }
    }
}
