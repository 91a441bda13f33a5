/*
 * Back-key handler of the library list: releasing back asks the host activity to close, and other
 * keys pass through.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;

class LibraryListBackKeyListener implements View.OnKeyListener{
    final LibraryListFragment fragment;

    LibraryListBackKeyListener(LibraryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP acts, so one press calls close() once; the key-down event returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            fragment.activityCallback.close();
            return true;
        } else {
            return false;
        }
    }
}
