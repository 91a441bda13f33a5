/*
 * Select-all toggle: the fragment's allChecked flag records the current state. Each click flips
 * it, calls checkAllItems or setAllUnchecked, and shows whichever of the two icons matches the new
 * state.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

class ToggleViewListener implements View.OnClickListener {
    final DownbookFragment fragment;

    ToggleViewListener(DownbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(this.fragment.allChecked) {
            this.fragment.allChecked = false;
            this.fragment.setAllUnchecked();
            this.fragment.checkOffIcon.setVisibility(View.VISIBLE);
            this.fragment.checkOnIcon.setVisibility(View.GONE);
        } else {
            this.fragment.allChecked = true;
            this.fragment.checkAllItems();
            this.fragment.checkOffIcon.setVisibility(View.GONE);
            this.fragment.checkOnIcon.setVisibility(View.VISIBLE);
        }

    }
}
