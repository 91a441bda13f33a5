/*
 * Dialog button handler that only dismisses the dialog it was clicked in, with no other effect on
 * the activity.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final AudioPlayerActivity activity;

    DismissDialogListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
