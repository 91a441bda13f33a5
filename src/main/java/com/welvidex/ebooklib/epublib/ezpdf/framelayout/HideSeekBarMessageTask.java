/*
 * A runnable that hides the view it was given each time it runs.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

/**
 * Hides the seek bar's message layer.
 */
class HideSeekBarMessageTask implements Runnable {
    final View seekBarMsgLayer;

    HideSeekBarMessageTask(View seekBarMsgLayer) {
        this.seekBarMsgLayer = seekBarMsgLayer;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the layer's space in the layout, so the surrounding views do not shift.
        seekBarMsgLayer.setVisibility(View.INVISIBLE);
    }
}
