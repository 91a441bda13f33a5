/*
 * Runnable that leaves only the pause button showing, with play and resume GONE;
 * ShowFirstPanelTask sets the same three buttons so only play shows.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class ShowSecondPanelTask implements Runnable {
    final Ezpdf_Menu_Layer_FrameLayout layout;

    ShowSecondPanelTask(Ezpdf_Menu_Layer_FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.playButton.setVisibility(View.GONE);
        layout.pauseButton.setVisibility(View.VISIBLE);
        layout.resumeButton.setVisibility(View.GONE);
    }
}
