/*
 * Click handler for the hide button: it notifies the activity first, then makes the tapped view
 * invisible and reveals the layer's show button, the reverse of the swap done by the toggle
 * listeners.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

class MenuHideClickListener implements View.OnClickListener {
    final EpubWebViewActivity activity;
    final Menu_Layer_FrameLayout layout;

    MenuHideClickListener(Menu_Layer_FrameLayout menu_Layer_FrameLayout, EpubWebViewActivity epubWebViewActivity) {
        this.layout = menu_Layer_FrameLayout;
        this.activity = epubWebViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onMenuHideClick();
        // INVISIBLE rather than GONE keeps the button's space reserved in the layout.
        view.setVisibility(View.INVISIBLE);
        this.layout.menuShowButton.setVisibility(View.VISIBLE);
    }
}
