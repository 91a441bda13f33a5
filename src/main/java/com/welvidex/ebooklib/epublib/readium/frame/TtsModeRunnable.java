/*
 * Runnable that switches the menu layer between TTS and normal mode according to the flag given at
 * construction. It swaps which menu is visible, hides or shows the navigation panel, and records
 * the mode in menuMode, which ShowLayoutRunnable and ResetLayoutRunnable read later.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;
import android.util.Log;

class TtsModeRunnable implements Runnable {
    final boolean showTts;
    final Menu_Layer_FrameLayout layout;

    TtsModeRunnable(Menu_Layer_FrameLayout menu_Layer_FrameLayout, boolean showTts) {
        this.layout = menu_Layer_FrameLayout;
        this.showTts = showTts;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.showTts) {
            Log.e("test", "visible tts layout");
            this.layout.ttsMenu.setVisibility(View.VISIBLE);
            this.layout.normalMenu.setVisibility(View.GONE);
            this.layout.menuNavigationView.setVisibility(View.GONE);
            // 1 marks TTS mode; the return keeps the normal-mode steps below from undoing it.
            this.layout.menuMode = 1;
            return;
        }
        this.layout.ttsMenu.setVisibility(View.GONE);
        this.layout.normalMenu.setVisibility(View.VISIBLE);
        this.layout.menuNavigationView.setVisibility(View.VISIBLE);
        this.layout.menuMode = 0;
    }
}
