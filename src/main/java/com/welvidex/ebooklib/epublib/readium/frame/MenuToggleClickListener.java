/*
 * Click handler that tells the activity about a menu toggle and then swaps a visible show button
 * for the hide button, so the layer's two buttons stay opposite each other.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

class MenuToggleClickListener implements View.OnClickListener {
    final EpubWebViewActivity activity;
    final Menu_Layer_FrameLayout layout;

    MenuToggleClickListener(Menu_Layer_FrameLayout menu_Layer_FrameLayout, EpubWebViewActivity epubWebViewActivity) {
        this.layout = menu_Layer_FrameLayout;
        this.activity = epubWebViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onMenuToggleClick();
        // Only the show-to-hide swap happens here; if the hide button is already visible, the
        // buttons are left as the activity call leaves them.
        if (this.layout.menuShowButton.getVisibility() == View.VISIBLE) {
            this.layout.menuHideButton.setVisibility(View.VISIBLE);
            this.layout.menuShowButton.setVisibility(View.INVISIBLE);
        }
    }
}
