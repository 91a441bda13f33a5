/*
 * Background thread that renders one page thumbnail off the UI thread. After a 300 ms pause it
 * rechecks the gallery and document state, renders the page at the size passed in, truncated to
 * whole pixels, and posts the bitmap to the ImageView through SetBitmapRunnable. An interrupted
 * sleep is ignored, and the checks still run.
 */
package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ThumbnailLoaderThread
extends Thread {
    final ThumbnailGallery gallery;
    final int position;
    final ImageView imageView;
    final String uid;
    final int page;
    final float scale;

    ThumbnailLoaderThread(ThumbnailGallery thumbnailGallery, int n2, ImageView imageView, String string2, int n3, float f2) {
        this.gallery = thumbnailGallery;
        this.position = n2;
        this.imageView = imageView;
        this.uid = string2;
        this.page = n3;
        this.scale = f2;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300L);
        }
        catch (Exception exception) {
        }
        // Skip when the item scrolled away, already has an image or the document changed
        if (!this.gallery.isShown() || this.gallery.getFirstVisiblePosition() > this.position || this.gallery.getLastVisiblePosition() < this.position || this.imageView.getDrawable() != null || !this.gallery.pdfView.getUnsafeUidForCurrentStateCaching().equals(this.uid) || this.gallery.pdfView.isClosedOrReadyForClose()) {
            return;
        }
        Bitmap bitmap = this.gallery.pdfView.getThumbnailedBitmap(this.page, (int)this.scale);
        this.imageView.post(new SetBitmapRunnable(this, bitmap));
    }
}
