/*
 * On the initial press of a touch, forwards a back press to the activity. False is returned so the
 * touched view still handles the event itself.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.MotionEvent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

/**
 * 목차화면 닫기 버튼을 터치했을때 호출되는 Listener
 */
class TocCloseTouchListener implements View.OnTouchListener {
    final Ezpdf_Toc_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    TocCloseTouchListener(Ezpdf_Toc_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.onBackPressed();
        }
        return false;
    }
}
