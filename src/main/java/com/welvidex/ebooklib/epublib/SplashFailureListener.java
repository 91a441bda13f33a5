/*
 * Logs a failed Play Core task and reports it to Crashlytics, then continues to the main screen
 * through SplashActivity.goToMainActivity, so the failure does not stop the splash flow.
 */
package com.welvidex.ebooklib.epublib;

import android.util.Log;

import com.google.android.play.core.tasks.OnFailureListener;

class SplashFailureListener implements OnFailureListener {
	final SplashActivity activity;
	
	SplashFailureListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(Exception e) {
		Log.e("SplashActivity", "onFailure error msg :  " + e.getMessage());
		
		activity.crashlytics.recordException(e);
		
		activity.goToMainActivity();
		return;
	}
}
