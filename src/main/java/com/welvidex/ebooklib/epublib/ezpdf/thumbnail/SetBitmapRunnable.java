/*
 * Runnable that puts a rendered thumbnail into the loader thread's ImageView; the loader posts it
 * with View.post, so the view is updated on the UI thread.
 */
package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

import android.graphics.Bitmap;

class SetBitmapRunnable
implements Runnable {
    final ThumbnailLoaderThread owner;
    final Bitmap bitmap;

    SetBitmapRunnable(ThumbnailLoaderThread thumbnailLoaderThread, Bitmap bitmap) {
        this.owner = thumbnailLoaderThread;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.owner.imageView.setImageBitmap(this.bitmap);
    }
}
