/*
 * Touch handler that toggles the activity's search layout when a finger lifts off the view.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.MotionEvent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class MenuLayerTouchListener implements View.OnTouchListener {
    final Ezpdf_Menu_Layer_FrameLayout menuLayer;
    final EzPdfActivity activity;

    MenuLayerTouchListener(Ezpdf_Menu_Layer_FrameLayout menuLayer, EzPdfActivity activity) {
        this.menuLayer = menuLayer;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acting on ACTION_UP means each full tap toggles once. The true returned for the down
        // event is what lets the up event reach this listener at all.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            activity.toggleSearchLayout();
        }
        return true;
    }
}
