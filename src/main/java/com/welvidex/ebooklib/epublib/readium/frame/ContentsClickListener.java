/*
 * Click handler that hands a tap straight to the reader activity's onContentsClick; the menu layer
 * passed in is stored next to the activity, and the clicked view is not examined.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

class ContentsClickListener implements View.OnClickListener {
    final EpubWebViewActivity activity;
    final Menu_Layer_FrameLayout layout;

    ContentsClickListener(Menu_Layer_FrameLayout menu_Layer_FrameLayout, EpubWebViewActivity epubWebViewActivity) {
        this.layout = menu_Layer_FrameLayout;
        this.activity = epubWebViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onContentsClick();
    }
}
