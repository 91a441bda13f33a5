/*
 * Back-key handler for the DownbookFragment view: in edit mode it unchecks all items, clears the
 * flag and check states and resets the edit UI; otherwise it asks the activity callback to close.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;

class DownbookBackKeyListener implements View.OnKeyListener  {
    final DownbookFragment fragment;

    DownbookBackKeyListener(DownbookFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up is consumed, so the action runs once per press.
        if(keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            if(this.fragment.isEditMode()) {
                this.fragment.setAllUnchecked();
                this.fragment.editMode = false;
                this.fragment.clearCheckStates();
                this.fragment.resetEditMode();
            } else {
                this.fragment.activityCallback.close();
            }

            return true;
        } else {
            return false;
        }
    }
}
