package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

class ResetViewListener implements View.OnClickListener {
    final DownbookFragment fragment;

    ResetViewListener(DownbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Same exit-from-edit-mode steps, in the same order, as the back key in DownbookBackKeyListener.
        this.fragment.setAllUnchecked();
        this.fragment.editMode = false;
        this.fragment.clearCheckStates();
        this.fragment.resetEditMode();
    }
}
