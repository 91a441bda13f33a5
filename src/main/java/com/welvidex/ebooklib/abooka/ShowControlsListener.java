/*
 * On click, shows the viewer's visible EXIF layer and hides the other one, the reverse of
 * HideControlsListener.
 */
package com.welvidex.ebooklib.abooka;

import android.util.Log;
import android.view.View;

class ShowControlsListener implements View.OnClickListener {
    final PhotoBookViewerActivity viewer;

    ShowControlsListener(PhotoBookViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        Log.d("inno", PhotoBookViewerActivity.TAG + "on Visible button click");
        viewer.exifVisibleLayer.setVisibility(View.VISIBLE);
        viewer.exifInvisibleLayer.setVisibility(View.GONE);
    }
}
