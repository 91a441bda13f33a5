/*
 * Launches the settings screen from the dialog's own context.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.Intent;
import android.view.View;

/**
 * Settings button of the TTS dialog: opens the system's text-to-speech settings.
 */
class TtsSettingButtonListener implements View.OnClickListener {
    final TtsSettingDialog owner;

    TtsSettingButtonListener(TtsSettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The settings screen is named by a plain action string, not by a class.
        Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
        // NEW_TASK lets startActivity work even when the dialog's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.getContext().startActivity(intent);
    }
}
