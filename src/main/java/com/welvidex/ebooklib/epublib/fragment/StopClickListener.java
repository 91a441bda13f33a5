/*
 * Click handler that clears the fragment's edit-mode flag, then calls openBookshelfForSelect on
 * the activity callback.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final DownbookFragment fragment;

    StopClickListener(DownbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.editMode = false;
        this.fragment.activityCallback.openBookshelfForSelect();
    }
}
