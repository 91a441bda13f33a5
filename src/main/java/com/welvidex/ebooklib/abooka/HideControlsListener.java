/*
 * On click, hides the viewer's visible EXIF layer and shows the other layer; ShowControlsListener
 * does the reverse, so the two stay opposite.
 */
package com.welvidex.ebooklib.abooka;

import android.util.Log;
import android.view.View;

class HideControlsListener implements View.OnClickListener {
    final PhotoBookViewerActivity viewer;

    HideControlsListener(PhotoBookViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        Log.d("inno", PhotoBookViewerActivity.TAG + "on inVisible button click");
        viewer.exifVisibleLayer.setVisibility(View.GONE);
        viewer.exifInvisibleLayer.setVisibility(View.VISIBLE);
    }
}
