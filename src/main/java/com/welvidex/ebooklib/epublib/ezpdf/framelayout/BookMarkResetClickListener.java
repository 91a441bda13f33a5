/*
 * Deletes the checked bookmarks, then leaves edit mode by resetting the flag and the check state
 * before asking the layer to exit edit mode.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class BookMarkResetClickListener implements View.OnClickListener {
        final Ezpdf_BookMark_Layer_FrameLayout layer;

        BookMarkResetClickListener(Ezpdf_BookMark_Layer_FrameLayout layout) {
            this.layer = layout;
        }

        public void onClick(View v) {
            this.layer.removeCheckedBookmarks();
            this.layer.editMode = false;
            this.layer.clearCheckState();
            this.layer.exitEditMode();
        }

    }
