/*
 * Runnable that sets the playback buttons so only play shows, with pause and resume GONE and
 * taking no space.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class ShowFirstPanelTask implements Runnable {
    final Ezpdf_Menu_Layer_FrameLayout layout;

    ShowFirstPanelTask(Ezpdf_Menu_Layer_FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.playButton.setVisibility(View.VISIBLE);
        layout.pauseButton.setVisibility(View.GONE);
        layout.resumeButton.setVisibility(View.GONE);
    }
}
