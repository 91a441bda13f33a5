/*
 * Click handler that forwards every click to the activity to toggle the side layer, whichever view
 * it is attached to.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class SideLayerClickListener implements View.OnClickListener {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    SideLayerClickListener(Ezpdf_Menu_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleSideLayer();
    }
}
