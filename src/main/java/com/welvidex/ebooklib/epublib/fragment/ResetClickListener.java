/*
 * Click handler that clears the fragment's edit-mode flag and then calls its deleteChecked on the
 * checked items.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final DownbookFragment fragment;

    ResetClickListener(DownbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.editMode = false;
        this.fragment.deleteChecked();
    }
}
