/*
 * Click handler that forwards a TTS toggle to the activity and then, like MenuToggleClickListener,
 * swaps a visible show button for the hide button.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

class TtsToggleClickListener implements View.OnClickListener {
    final EpubWebViewActivity activity;
    final Menu_Layer_FrameLayout layout;

    TtsToggleClickListener(Menu_Layer_FrameLayout menu_Layer_FrameLayout, EpubWebViewActivity epubWebViewActivity) {
        this.layout = menu_Layer_FrameLayout;
        this.activity = epubWebViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The buttons change only after this call returns; if it throws, they stay as they were.
        this.activity.onTtsToggleClick();
        if (this.layout.menuShowButton.getVisibility() == View.VISIBLE) {
            this.layout.menuHideButton.setVisibility(View.VISIBLE);
            this.layout.menuShowButton.setVisibility(View.INVISIBLE);
        }
    }
}
