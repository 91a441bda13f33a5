/*
 * On the first press of a touch, hides the bookmark layer and asks the activity to show the
 * bookmark list, returning false so the view keeps handling the touch.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.MotionEvent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class BookMarkResetTouchListener implements View.OnTouchListener {
    final Ezpdf_BookMark_Layer_FrameLayout layer;
    final EzPdfActivity activity;

    BookMarkResetTouchListener(Ezpdf_BookMark_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layer = layout;
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.layer.setVisibility(View.INVISIBLE);
            this.activity.showBookmarks();
        }
        return false;
    }
}
