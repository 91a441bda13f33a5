/*
 * Runnable that returns the menu layer to its closed state: the closed view, overlay and hint
 * become visible, and the open-menu panels, progress bar and extra menu are set to GONE. It undoes
 * what ShowLayoutRunnable makes visible.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

class ResetLayoutRunnable implements Runnable {
    final Menu_Layer_FrameLayout layout;

    ResetLayoutRunnable(Menu_Layer_FrameLayout menu_Layer_FrameLayout) {
        this.layout = menu_Layer_FrameLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.layout.menuClosedView.setVisibility(View.VISIBLE);
        this.layout.menuClosedOverlay.setVisibility(View.VISIBLE);
        this.layout.menuTopView.setVisibility(View.GONE);
        this.layout.menuNavigationView.setVisibility(View.GONE);
        this.layout.menuSideView.setVisibility(View.GONE);
        this.layout.menuBottomView.setVisibility(View.GONE);
        this.layout.menuClosedHint.setVisibility(View.VISIBLE);
        this.layout.pageProgressBar.setVisibility(View.GONE);
        this.layout.extraMenu.setVisibility(View.GONE);
        // menuMode 1 means the TTS menu is the one that was shown, so only that panel is hidden;
        // any other value hides the normal menu instead, matching the branch taken in
        // ShowLayoutRunnable.
        if (this.layout.menuMode == 1) {
            this.layout.ttsMenu.setVisibility(View.GONE);
        } else {
            this.layout.normalMenu.setVisibility(View.GONE);
        }
    }
}
