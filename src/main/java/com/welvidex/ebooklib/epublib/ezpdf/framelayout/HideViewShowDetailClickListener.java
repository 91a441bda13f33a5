/*
 * Click handler that hides the clicked view, shows the resume button and asks the activity to
 * pause or stop media. This is the opposite swap of the two listeners that show pause.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class HideViewShowDetailClickListener implements View.OnClickListener {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    HideViewShowDetailClickListener(Ezpdf_Menu_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        layout.resumeButton.setVisibility(View.VISIBLE);
        activity.pauseOrStopMedia();
    }
}
