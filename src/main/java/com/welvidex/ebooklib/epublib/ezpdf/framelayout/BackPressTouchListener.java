/*
 * Touch handler that sends the activity a back press the moment a finger goes down on the view.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.MotionEvent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class BackPressTouchListener implements View.OnTouchListener {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    BackPressTouchListener(Ezpdf_Menu_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.onBackPressed();
        }
        // True for every action, so the view's own touch handling never runs and the up event
        // cannot also fire a click.
        return true;
    }
}
