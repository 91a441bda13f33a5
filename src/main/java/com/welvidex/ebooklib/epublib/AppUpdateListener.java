package com.welvidex.ebooklib.epublib;

import android.content.IntentSender;

import com.google.android.play.core.tasks.OnSuccessListener;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

class AppUpdateListener implements OnSuccessListener<AppUpdateInfo> {
    final SplashActivity activity;
    final AppUpdateManager updateManager;

    AppUpdateListener(SplashActivity activity, AppUpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }
    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        // The && binds first, so availability 3 passes on its own, while 2 also needs IMMEDIATE (1) allowed.
        if ((appUpdateInfo.updateAvailability() == 2) && (appUpdateInfo.isUpdateTypeAllowed(1)) || (appUpdateInfo.updateAvailability() == 3)) {
            try {
                // Request code 12 is passed with the activity.
                updateManager.startUpdateFlowForResult(appUpdateInfo, 1, activity, 12);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            // No update to start: the app goes on to the main screen.
            activity.goToMainActivity();
        }
    }
}
