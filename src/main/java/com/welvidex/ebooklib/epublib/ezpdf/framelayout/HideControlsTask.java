/*
 * Runnable that sets the audio and auto layers to GONE so they take no space; ShowControlsTask
 * brings both back.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class HideControlsTask implements Runnable {
    final Ezpdf_Menu_Layer_FrameLayout layout;

    HideControlsTask(Ezpdf_Menu_Layer_FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.audioLayer.setVisibility(View.GONE);
        layout.autoLayer.setVisibility(View.GONE);
    }
}
