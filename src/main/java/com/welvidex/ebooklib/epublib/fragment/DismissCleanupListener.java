package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class DismissCleanupListener implements DialogInterface.OnDismissListener{
    final DownloadFragment.Downloader holder;

    DismissCleanupListener(DownloadFragment.Downloader downloader) {
        this.holder = downloader;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null when no download is running or the dialog was already dismissed. Clearing the field
        // keeps later dismisses from cancelling a finished task.
        if (this.holder.fragment.downloadTask != null) {
            this.holder.fragment.downloadTask.cancel();
            this.holder.fragment.downloadTask = null;
        }
    }
}
