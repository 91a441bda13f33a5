package com.welvidex.ebooklib.epublib.readium.frame;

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
        this.layout.menuClosedView.setVisibility(8);
        this.layout.menuClosedOverlay.setVisibility(8);
        this.layout.menuTopView.setVisibility(0);
        this.layout.menuNavigationView.setVisibility(0);
        this.layout.menuSideView.setVisibility(0);
        this.layout.menuBottomView.setVisibility(0);
        this.layout.menuClosedHint.setVisibility(8);
        // A bar whose max is 0 or less is left in its current state; it is shown only once a
        // positive range is set.
        if (this.layout.pageProgressBar.getMax() > 0) {
            this.layout.pageProgressBar.setVisibility(0);
        }
        if (this.activity.extraMenuEnabled) {
            this.layout.extraMenu.setVisibility(0);
        }
        // Mode 1 re-hides the navigation view made visible above, so this check must stay after
        // that line.
        if (this.layout.menuMode != 1) {
            this.layout.normalMenu.setVisibility(0);
        } else {
            this.layout.menuNavigationView.setVisibility(8);
            this.layout.ttsMenu.setVisibility(0);
        }
        // Child 0 is moved to the top of the stacking order and redrawn.
        this.layout.bringChildToFront(this.layout.getChildAt(0));
        this.layout.getChildAt(0).invalidate();
    }
}
