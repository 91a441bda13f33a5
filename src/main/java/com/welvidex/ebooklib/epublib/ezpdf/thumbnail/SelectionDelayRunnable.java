package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

/**
 * Posted one second after each selection, so of several quick selections only the last still
 * matches and loads thumbnails.
 */
class SelectionDelayRunnable
implements Runnable {
    final ItemSelectedListener owner;
    final int position;

    SelectionDelayRunnable(ItemSelectedListener itemSelectedListener, int n2) {
        this.owner = itemSelectedListener;
        this.position = n2;
    }

    @Override
    public void run() {
        // Only load when the selection has not moved on in the meantime
        if (this.owner.gallery.selectedPosition == this.position) {
            this.owner.gallery.loadThumbnails();
        }
    }
}
