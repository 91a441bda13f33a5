/*
 * Touch listener that hands each event to the activity's gesture detector and returns its result,
 * so the event counts as consumed only when the detector handles it.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final EpubWebViewActivity activity;

    WebViewTouchListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
