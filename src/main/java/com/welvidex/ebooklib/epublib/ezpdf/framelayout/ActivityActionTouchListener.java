/*
 * Touch handler that opens the activity's bookmarks as soon as a finger goes down on the view it
 * is attached to.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.MotionEvent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class ActivityActionTouchListener implements View.OnTouchListener {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    ActivityActionTouchListener(Ezpdf_Menu_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A failure inside showBookmarks is printed and swallowed, so the touch still returns
            // normally.
            try {
                activity.showBookmarks();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returning true for every action consumes the whole gesture, so the move and up events
        // that follow also come here and are ignored.
        return true;
    }
}
