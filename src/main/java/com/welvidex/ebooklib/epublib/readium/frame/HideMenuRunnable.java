package com.welvidex.ebooklib.epublib.readium.frame;

class HideMenuRunnable implements Runnable {
    final Menu_Layer_FrameLayout layout;

    HideMenuRunnable(Menu_Layer_FrameLayout menu_Layer_FrameLayout) {
        this.layout = menu_Layer_FrameLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Acts only while the hide button is visible, so running this again leaves the buttons
        // unchanged.
        if (this.layout.menuHideButton.getVisibility() == 0) {
            this.layout.menuHideButton.setVisibility(4);
            this.layout.menuShowButton.setVisibility(0);
        }
    }
}
