/*
 * Handles the Back key for the library fragment's WebView. It steps back in the page history, or
 * closes through the navigation callbacks when there is no earlier page.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;

class LibraryBackKeyListener implements View.OnKeyListener {
    final LibraryFragment fragment;

    LibraryBackKeyListener(LibraryFragment libraryFragment) {
        this.fragment = libraryFragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key release acts, so one press moves back one step. The down event returns
        // false and passes on, as do all other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            if (!this.fragment.webView.canGoBack()) {
                this.fragment.navigationCallbacks.close();
            } else {
                this.fragment.webView.goBack();
            }
            return true;
        }
        return false;
    }
}
