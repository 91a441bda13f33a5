/*
 * Runnable that tells the thumbnail adapter its data changed, then reselects the gallery item for
 * the PDF view's current page through setPageSelection, which posts a further runnable.
 */
package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

class RefreshRunnable
implements Runnable {
    final ThumbnailGallery gallery;

    RefreshRunnable(ThumbnailGallery thumbnailGallery) {
        this.gallery = thumbnailGallery;
    }

    @Override
    public void run() {
        this.gallery.adapter.notifyDataSetChanged();
        ThumbnailGallery thumbnailGallery = this.gallery;
        thumbnailGallery.setPageSelection(thumbnailGallery.pdfView.getPage());
    }
}
