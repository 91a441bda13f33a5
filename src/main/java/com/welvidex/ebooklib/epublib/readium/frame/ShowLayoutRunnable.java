/*
 * Runnable that opens the menu layer, reversing ResetLayoutRunnable: it hides the closed view,
 * overlay and hint and shows the top, navigation, side and bottom panels. Three parts depend on
 * state held elsewhere: the progress bar on its max, the extra menu on the activity's
 * extraMenuEnabled flag, and the choice of normal or TTS menu on the layer's menuMode, which
 * TtsModeRunnable sets.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;
import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

class ShowLayoutRunnable implements Runnable {
    final EpubWebViewActivity activity;
    final Menu_Layer_FrameLayout layout;

    ShowLayoutRunnable(Menu_Layer_FrameLayout menu_Layer_FrameLayout, EpubWebViewActivity epubWebViewActivity) {
        this.layout = menu_Layer_FrameLayout;
        this.activity = epubWebViewActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.layout.menuClosedView.setVisibility(View.GONE);
        this.layout.menuClosedOverlay.setVisibility(View.GONE);
        this.layout.menuTopView.setVisibility(View.VISIBLE);
        this.layout.menuNavigationView.setVisibility(View.VISIBLE);
        this.layout.menuSideView.setVisibility(View.VISIBLE);
        this.layout.menuBottomView.setVisibility(View.VISIBLE);
        this.layout.menuClosedHint.setVisibility(View.GONE);
        // With a max of 0 the bar keeps its current visibility, which after ResetLayoutRunnable is
        // GONE.
        if (this.layout.pageProgressBar.getMax() > 0) {
            this.layout.pageProgressBar.setVisibility(View.VISIBLE);
        }
        if (this.activity.extraMenuEnabled) {
            this.layout.extraMenu.setVisibility(View.VISIBLE);
        }
        if (this.layout.menuMode != 1) {
            this.layout.normalMenu.setVisibility(View.VISIBLE);
        } else {
            // In TTS mode the navigation panel made visible earlier in this method is hidden
            // again, so only the TTS menu appears.
            this.layout.menuNavigationView.setVisibility(View.GONE);
            this.layout.ttsMenu.setVisibility(View.VISIBLE);
        }
        // Moving the first child to the front and invalidating it makes it draw above the panels
        // whose visibility just changed.
        this.layout.bringChildToFront(this.layout.getChildAt(0));
        this.layout.getChildAt(0).invalidate();
    }
}
