package com.welvidex.ebooklib.epublib.readium.frame;

/**
 * Puts the layer in its closed state: the closed view, overlay and hint become visible (0), and
 * every menu panel becomes gone (8).
 */
class ResetLayoutRunnable implements Runnable {
    final Menu_Layer_FrameLayout layout;

    ResetLayoutRunnable(Menu_Layer_FrameLayout menu_Layer_FrameLayout) {
        this.layout = menu_Layer_FrameLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.layout.menuClosedView.setVisibility(0);
        this.layout.menuClosedOverlay.setVisibility(0);
        this.layout.menuTopView.setVisibility(8);
        this.layout.menuNavigationView.setVisibility(8);
        this.layout.menuSideView.setVisibility(8);
        this.layout.menuBottomView.setVisibility(8);
        this.layout.menuClosedHint.setVisibility(0);
        this.layout.pageProgressBar.setVisibility(8);
        this.layout.extraMenu.setVisibility(8);
        // Only the menu that matches menuMode is hidden: mode 1 hides ttsMenu, and any other mode
        // hides normalMenu.
        if (this.layout.menuMode == 1) {
            this.layout.ttsMenu.setVisibility(8);
        } else {
            this.layout.normalMenu.setVisibility(8);
        }
    }
}
