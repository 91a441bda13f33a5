package com.welvidex.ebooklib.epublib;

import android.view.View;

/**
 * Click handler that passes the clicked view to MainActivity.clickQRlogin.
 */
class QrLoginClickListener implements View.OnClickListener {
    final MainActivity activity;

    QrLoginClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.clickQRlogin(v);
    }
}
