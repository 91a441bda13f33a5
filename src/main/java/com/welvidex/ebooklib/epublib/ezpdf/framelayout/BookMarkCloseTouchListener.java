/*
 * Forwards a touch on the bookmark panel's close control to the activity's back handling, firing
 * once per gesture on the initial press.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.MotionEvent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class BookMarkCloseTouchListener implements View.OnTouchListener {
    final Ezpdf_BookMark_Layer_FrameLayout layer;
    final EzPdfActivity activity;

    BookMarkCloseTouchListener(Ezpdf_BookMark_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layer = layout;
        this.activity = activity;
    }

    /**
     * Returning false leaves the event to the view's own touch handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.onBackPressed();
        }
        return false;
    }
}
