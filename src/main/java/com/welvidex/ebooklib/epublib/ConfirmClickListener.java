package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.setNetUse(activity, true);
        activity.loadLibrary();
    }
}
