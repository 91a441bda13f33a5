/*
 * Click handler that hides the clicked view, shows the pause button and asks the activity to
 * resume or stop media. HideViewShowDetailClickListener does the reverse button swap.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class HideViewResumeMediaClickListener implements View.OnClickListener {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    HideViewResumeMediaClickListener(Ezpdf_Menu_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        layout.pauseButton.setVisibility(View.VISIBLE);
        activity.resumeOrStopMedia();
    }
}
