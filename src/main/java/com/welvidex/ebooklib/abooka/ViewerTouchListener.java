/*
 * On finger-down, records the viewer's history first and then opens its exit dialog. It returns
 * true, so every touch event is consumed.
 */
package com.welvidex.ebooklib.abooka;

import android.view.MotionEvent;
import android.view.View;

class ViewerTouchListener implements View.OnTouchListener {
    final PhotoBookViewerActivity viewer;

    ViewerTouchListener(PhotoBookViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            viewer.recordHistory();
            viewer.showExitDialog();
        }
        return true;
    }
}
