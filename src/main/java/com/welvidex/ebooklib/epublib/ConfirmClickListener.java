/*
 * Handles a dialog's confirm click for whichever of two activities it was built with. Each
 * constructor sets one field and nulls the other, so onClick picks its action by which field is
 * non-null.
 */
package com.welvidex.ebooklib.epublib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

/**
 * MainActivity's: allows mobile data and loads the library. DownloadingActivity's: ends the
 * download screen with RESULT_OK.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final DownloadingActivity downloadingActivity;

    ConfirmClickListener(MainActivity mainActivity) {
        activity = mainActivity;
        downloadingActivity = null;
    }

    ConfirmClickListener(DownloadingActivity activity) {
        this.downloadingActivity = activity;
        this.activity = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The downloading branch is tested first and returns, so the steps below only run for a
        // listener built with a MainActivity.
        if (downloadingActivity != null) {
            // The Intent has no extras, so the caller receives only the OK result code.
            Intent i = new Intent();
            downloadingActivity.setResult(Activity.RESULT_OK, i);
            downloadingActivity.finish();
            return;
        }
        // Mobile data use is saved as allowed before the library load starts.
        AppPreferences.setNetUse(activity, true);
        activity.loadLibrary();
    }
}
