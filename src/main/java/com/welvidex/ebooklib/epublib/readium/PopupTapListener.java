/*
 * Gesture listener that closes the image popup on a single tap: if the image WebView is visible it
 * loads about:blank to drop the shown page and hides the view. Returning false reports the tap as
 * not handled.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PopupTapListener extends GestureDetector.SimpleOnGestureListener {
    final EpubWebViewActivity activity;

    PopupTapListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (activity.imageWebView.getVisibility() == View.VISIBLE) {
            activity.imageWebView.loadUrl("about:blank");
            activity.imageWebView.setVisibility(View.INVISIBLE);
        }
        return false;
    }
}
