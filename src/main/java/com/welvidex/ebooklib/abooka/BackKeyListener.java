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
        if(event.getAction() == 0 && key == 4) {
            this.owner.viewer.showExitDialog();
        }
        return false;
    }
}
