/*
 * Any touch restarts the viewer's auto-hide timer with 4. For a photo book in PHOTO mode it also
 * hides the visible EXIF layer and shows the other one. It returns true, so each touch is
 * consumed.
 */
package com.welvidex.ebooklib.abooka;

import android.view.MotionEvent;
import android.view.View;

class PhotoBookTouchListener implements View.OnTouchListener {
    final PhotoBookViewerActivity viewer;

    PhotoBookTouchListener(PhotoBookViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        viewer.resetAutoHideTimer(4);

        if(viewer.imageFileData.isPhotoBook && viewer.imageFileData.mode .equals("PHOTO")) {
            viewer.exifVisibleLayer.setVisibility(View.GONE);
            viewer.exifInvisibleLayer.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
