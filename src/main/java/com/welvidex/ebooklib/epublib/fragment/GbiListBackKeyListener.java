/*
 * Handles the Back key for the list fragment's web view: on key release it steps back through page
 * history, and closes the host once no history remains.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;

class GbiListBackKeyListener implements View.OnKeyListener {

    final GbiListFragment fragment;

    GbiListBackKeyListener(GbiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acting only on ACTION_UP makes one press step back once.
        if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            if (!fragment.webView.canGoBack()) {
                fragment.host.close();
            } else {
                fragment.webView.goBack();
            }
            return true;
        }
        return false;

    }

}
