/*
 * Click handler that hides the clicked view, shows the pause button and asks the activity to play
 * or stop page audio. Only that activity call sets it apart from HideViewResumeMediaClickListener.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class HideViewShowCheckClickListener implements View.OnClickListener {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    HideViewShowCheckClickListener(Ezpdf_Menu_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        layout.pauseButton.setVisibility(View.VISIBLE);
        activity.playOrStopPageAudio();
    }
}
