/*
 * Touch listener that asks the activity to show the table of contents and always returns true, so
 * it consumes every touch event, including moves and ups.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.MotionEvent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class LayerTouchListener
implements View.OnTouchListener {
    final Ezpdf_Menu_Layer_FrameLayout drawerLayout;
    final EzPdfActivity activity;

    LayerTouchListener(Ezpdf_Menu_Layer_FrameLayout drawerLayout, EzPdfActivity activityPdf) {
        this.drawerLayout = drawerLayout;
        this.activity = activityPdf;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts only on the initial ACTION_DOWN, so one press calls showToc once; any exception is
        // printed and ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                this.activity.showToc();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return true;
    }
}
