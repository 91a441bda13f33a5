/*
 * Selection listener that records the newly selected position on the gallery, then one second
 * later lets a SelectionDelayRunnable load thumbnails if that position is still selected. A null
 * selected view is ignored and leaves selectedPosition unchanged.
 */
package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener
implements AdapterView.OnItemSelectedListener {
    final ThumbnailGallery gallery;

    ItemSelectedListener(ThumbnailGallery thumbnailGallery) {
        this.gallery = thumbnailGallery;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int n2, long l2) {
        if (view == null) {
            return;
        }
        this.gallery.selectedPosition = n2;
        view.postDelayed(new SelectionDelayRunnable(this, n2), 1000L);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
