/*
 * Dialog button handler that leaves the audio viewer by loading a blank page into the activity's
 * web view and then finishing the activity.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class AudioExitClickListener implements DialogInterface.OnClickListener {
    final AudioViewerActivity activity;

    AudioExitClickListener(AudioViewerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The page is replaced while the activity still exists, so the old web content is unloaded
        // before finish() closes it.
        this.activity.webView.loadUrl("about:blank");
        this.activity.finish();
    }
}
