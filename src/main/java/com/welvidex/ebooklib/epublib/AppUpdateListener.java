package com.welvidex.ebooklib.epublib;

import android.content.IntentSender;

import com.google.android.play.core.tasks.OnSuccessListener;

import app.update.a_2;
import app.update.b_2;

class AppUpdateListener implements OnSuccessListener<a_2> {
    final SplashActivity activity;
    final b_2 updateManager;

    AppUpdateListener(SplashActivity activity, b_2 updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }
    @Override
    public void onSuccess(a_2 appUpdateInfo) {
        // The && binds first, so m() == 3 passes on its own, while m() == 2 also needs a(1).
        if ((appUpdateInfo.m() == 2) && (appUpdateInfo.a(1)) || (appUpdateInfo.m() == 3)) {
            try {
                // Request code 12 is passed with the activity.
                updateManager.a(appUpdateInfo, 1, activity, 12);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (appUpdateInfo.m() == 1) {
            // Any other m() value does nothing here, so the splash screen stays.
            activity.goToMainActivity();
        }
    }
}
