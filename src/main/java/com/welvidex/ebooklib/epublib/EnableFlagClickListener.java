/*
 * Dialog button handler that sets the static MainActivity.dialogShowing flag to true, passes that
 * value to the activity's sendFeedbackEmail, then dismisses the dialog.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

class EnableFlagClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    EnableFlagClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.dialogShowing = true;
        activity.sendFeedbackEmail(MainActivity.dialogShowing);
        dialog.dismiss();
    }
}
