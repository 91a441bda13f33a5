/*
 * Finishes the viewer activity it holds when its dialog button is pressed; which button was
 * pressed makes no difference.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

/**
 * Dialog button that closes the photo book viewer.
 */
class CloseBookConfirmListener implements DialogInterface.OnClickListener {
    final PhotoBookViewerActivity activity;

    CloseBookConfirmListener(PhotoBookViewerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
