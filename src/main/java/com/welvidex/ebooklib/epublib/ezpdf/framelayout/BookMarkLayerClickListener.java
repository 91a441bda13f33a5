/*
 * Click handler that takes the bookmark layer out of edit mode. editMode is set to false before
 * exitEditMode runs, so that method already sees the mode as cleared.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class BookMarkLayerClickListener implements View.OnClickListener {
    final Ezpdf_BookMark_Layer_FrameLayout layout;

    BookMarkLayerClickListener(Ezpdf_BookMark_Layer_FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.uncheckAll();
        layout.editMode = false;
        layout.clearCheckState();
        layout.exitEditMode();
    }
}
