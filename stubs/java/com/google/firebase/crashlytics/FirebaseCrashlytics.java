package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, Google's crash and error report service, which can't be
 * reached here: the members the app calls. While collection is enabled, what the app reports goes
 * to the device log (tag "Crashlytics") instead of Google's servers.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final String TAG = "Crashlytics";

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (collectionEnabled) Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) Log.w(TAG, "non-fatal", throwable);
    }

    public void setCustomKey(String key, String value) {
        log(key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        log(key + " = " + value);
    }

    public void setUserId(String identifier) {
        log("user " + identifier);
    }
}
