/*
 * Dialog button handler for the audio viewer that only cancels the dialog; the stored activity is
 * never read here.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class AudioCancelClickListener implements DialogInterface.OnClickListener {
    final AudioViewerActivity activity;

    AudioCancelClickListener(AudioViewerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
