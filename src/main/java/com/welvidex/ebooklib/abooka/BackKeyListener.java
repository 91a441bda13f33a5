/*
 * Key listener for the content-loading dialog. A Back key press, on its down action only, opens
 * the viewer's exit confirmation, but returns false so the dialog still sees the key.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final PhotoBookViewerActivity.ContentLoadTask owner;

    BackKeyListener(PhotoBookViewerActivity.ContentLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int key, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN && key == KeyEvent.KEYCODE_BACK) {
            this.owner.viewer.showExitDialog();
        }
        return false;
    }
}
