/*
 * Runnable that brings the hide button back and hides the show button, but only when the hide
 * button is INVISIBLE; it mirrors HideMenuRunnable.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

class ShowMenuRunnable implements Runnable {
    final Menu_Layer_FrameLayout layout;

    ShowMenuRunnable(Menu_Layer_FrameLayout menu_Layer_FrameLayout) {
        this.layout = menu_Layer_FrameLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Because the check is for INVISIBLE specifically, a hide button set to GONE is not
        // brought back.
        if (this.layout.menuHideButton.getVisibility() == View.INVISIBLE) {
            this.layout.menuHideButton.setVisibility(View.VISIBLE);
            this.layout.menuShowButton.setVisibility(View.INVISIBLE);
        }
    }
}
