/*
 * Runnable that sets the menu layer's bookmark icon to the on or off drawable, chosen by the flag
 * fixed at construction. Because it is a Runnable, it can be posted to run later.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import com.dasansogo.hautolib.R;

class BookmarkIconTask implements Runnable {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final boolean visible;

    BookmarkIconTask(Ezpdf_Menu_Layer_FrameLayout layout, boolean visible) {
        this.layout = layout;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible) {
            layout.bookmarkImage.setImageResource(R.drawable.bookmark_on);
        } else {
            layout.bookmarkImage.setImageResource(R.drawable.bookmark_off);
        }
    }
}
