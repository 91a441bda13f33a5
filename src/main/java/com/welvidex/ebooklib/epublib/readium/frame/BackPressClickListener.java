/*
 * Click handler that forwards a tap on its view to the reader activity's onBackPressed, so an
 * on-screen control acts like the system Back key; the clicked view itself is never examined.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

class BackPressClickListener implements View.OnClickListener {
    final EpubWebViewActivity activity;
    final Menu_Layer_FrameLayout layout;

    BackPressClickListener(Menu_Layer_FrameLayout menu_Layer_FrameLayout, EpubWebViewActivity epubWebViewActivity) {
        this.layout = menu_Layer_FrameLayout;
        this.activity = epubWebViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
