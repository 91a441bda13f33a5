/*
 * Dialog button handler that sets the static MainActivity.dialogShowing flag to false, passes that
 * value to the activity's sendFeedbackEmail, then dismisses the dialog.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class DisableFlagClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DisableFlagClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.dialogShowing = false;
        activity.sendFeedbackEmail(MainActivity.dialogShowing);
        dialog.dismiss();
    }
}
