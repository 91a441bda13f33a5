/*
 * Click handler that passes a tap to the activity's onMenuOptionClick and does nothing else;
 * neither the clicked view nor the stored menu layer is touched here.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

class MenuOptionClickListener implements View.OnClickListener {
    final EpubWebViewActivity activity;
    final Menu_Layer_FrameLayout layout;

    MenuOptionClickListener(Menu_Layer_FrameLayout menu_Layer_FrameLayout, EpubWebViewActivity epubWebViewActivity) {
        this.layout = menu_Layer_FrameLayout;
        this.activity = epubWebViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onMenuOptionClick();
    }
}
