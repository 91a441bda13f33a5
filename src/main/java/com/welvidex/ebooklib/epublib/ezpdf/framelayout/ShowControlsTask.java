/*
 * Runnable that makes the audio and auto layers visible again, reversing the GONE state that
 * HideControlsTask sets.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class ShowControlsTask implements Runnable {
    final Ezpdf_Menu_Layer_FrameLayout layout;

    ShowControlsTask(Ezpdf_Menu_Layer_FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.audioLayer.setVisibility(View.VISIBLE);
        layout.autoLayer.setVisibility(View.VISIBLE);
    }
}
