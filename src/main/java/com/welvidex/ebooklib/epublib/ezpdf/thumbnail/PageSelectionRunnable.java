/*
 * Runnable that turns a page number into a gallery position. Left-to-right books use page - 1,
 * while right-to-left books count from the end with pageCount - page; for example, page 1 of 10
 * becomes position 0 or 9.
 */
package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

class PageSelectionRunnable
implements Runnable {
    final ThumbnailGallery gallery;
    final int page;

    PageSelectionRunnable(ThumbnailGallery thumbnailGallery, int n2) {
        this.gallery = thumbnailGallery;
        this.page = n2;
    }

    @Override
    public void run() {
        if (!this.gallery.pdfView.isBookReadDirectionR2L()) {
            this.gallery.setSelection(this.page - 1);
        } else {
            ThumbnailGallery thumbnailGallery = this.gallery;
            thumbnailGallery.setSelection(thumbnailGallery.pdfView.getPageCount() - this.page);
        }
    }
}
