/*
 * Shows the confirm button's handling on the splash dialog: it records in AppPreferences that the
 * app-start notice was accepted, asks SplashActivity to check storage permissions, then dismisses
 * the dialog.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    DialogConfirmListener(SplashActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.setAppStartInfo(activity.context, Boolean.valueOf(true));
        activity.checkStoragePermissions();
        dialog.dismiss();
    }
}
