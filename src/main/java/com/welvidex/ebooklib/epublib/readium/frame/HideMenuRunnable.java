/*
 * Runnable that swaps the menu layer's hide button for its show button, but only while the hide
 * button is visible.
 */
package com.welvidex.ebooklib.epublib.readium.frame;

import android.view.View;

class HideMenuRunnable implements Runnable {
    final Menu_Layer_FrameLayout layout;

    HideMenuRunnable(Menu_Layer_FrameLayout menu_Layer_FrameLayout) {
        this.layout = menu_Layer_FrameLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        // This check makes repeated runs harmless: once the swap has happened, a later run changes
        // nothing.
        if (this.layout.menuHideButton.getVisibility() == View.VISIBLE) {
            this.layout.menuHideButton.setVisibility(View.INVISIBLE);
            this.layout.menuShowButton.setVisibility(View.VISIBLE);
        }
    }
}
