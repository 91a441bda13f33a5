/*
 * On the initial press of a touch, hides the contents layer and asks the activity to show the
 * bookmarks; returning false leaves the event to the view.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.MotionEvent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class TocPanelResetTouchListener implements View.OnTouchListener {
    final Ezpdf_Toc_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    TocPanelResetTouchListener(Ezpdf_Toc_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.layout.setVisibility(View.INVISIBLE);
            this.activity.showBookmarks();
        }
        return false;
    }
}
