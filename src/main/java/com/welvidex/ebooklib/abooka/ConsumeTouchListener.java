/*
 * Swallows every touch on the view it is attached to by returning true, so that view's own touch
 * and click handling never runs.
 */
package com.welvidex.ebooklib.abooka;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final PhotoBookViewerActivity viewer;

    ConsumeTouchListener(PhotoBookViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
