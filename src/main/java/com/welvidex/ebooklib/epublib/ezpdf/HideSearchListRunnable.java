/*
 * Runnable that hides the activity's side layer with INVISIBLE, so the layer keeps its layout
 * space.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.view.View;

class HideSearchListRunnable implements Runnable {

    final EzPdfActivity activity;

    HideSearchListRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sideLayer.setVisibility(View.INVISIBLE);
    }
}
