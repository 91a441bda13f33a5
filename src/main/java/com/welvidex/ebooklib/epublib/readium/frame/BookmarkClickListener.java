/*
 * Forwards a click on the menu layer's bookmark button to the reader activity, which toggles the
 * bookmark for the shown page.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

/**
 * Marks or unmarks the shown page as a bookmark.
 */
class BookmarkClickListener implements View.OnClickListener {
    final EpubWebViewActivity activity;
    final Menu_Layer_FrameLayout layout;

    BookmarkClickListener(Menu_Layer_FrameLayout menu_Layer_FrameLayout, EpubWebViewActivity epubWebViewActivity) {
        this.layout = menu_Layer_FrameLayout;
        this.activity = epubWebViewActivity;
    }

    @Override
    public void onClick(View view) {
        // The button's selected state is not changed here; Menu_Layer_FrameLayout.setBookmarkIcon
        // is what sets it.
        this.activity.toggleBookmark();
    }
}
