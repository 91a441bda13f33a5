/*
 * Runnable that shows or hides the context menu's tocItem. Hiding uses GONE rather than INVISIBLE,
 * so the hidden item takes no layout space.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.view.View;

class BookmarkVisibilityRunnable implements Runnable {

    final EzPdfActivity.ContextMenuLayer holder;
    final boolean visible;

    BookmarkVisibilityRunnable(EzPdfActivity.ContextMenuLayer holder, boolean visible) {
        this.holder = holder;
        this.visible = visible;
    }

    @Override
    public void run() {

        if (this.visible) {
            this.holder.tocItem.setVisibility(View.VISIBLE);
        }
        else {
            this.holder.tocItem.setVisibility(View.GONE);
        }
    }
}
