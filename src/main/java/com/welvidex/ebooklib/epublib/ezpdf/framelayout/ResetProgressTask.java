/*
 * Runnable that moves the seek bar to a one-based page by storing page - 1 as progress, then hides
 * the position label; page 1 gives progress 0.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class ResetProgressTask implements Runnable {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final int page;

    ResetProgressTask(Ezpdf_Menu_Layer_FrameLayout layout, int page) {
        this.layout = layout;
        this.page = page;
    }

    @Override
    public void run() {
        layout.seekBar.setProgress(page - 1);
        layout.seekBarPosLayer.setVisibility(View.INVISIBLE);
    }
}
