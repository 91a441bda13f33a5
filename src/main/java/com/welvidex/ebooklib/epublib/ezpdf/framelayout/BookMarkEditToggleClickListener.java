/*
 * Toggles the bookmark layer's edit mode on each click, flipping the shared editMode flag and
 * showing or removing the edit layer.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class BookMarkEditToggleClickListener implements View.OnClickListener {
        final Ezpdf_BookMark_Layer_FrameLayout layer;

        BookMarkEditToggleClickListener(Ezpdf_BookMark_Layer_FrameLayout layout) {
            this.layer = layout;
        }

        public void onClick(View v) {
            // Entering edit mode starts with every item unchecked. Leaving it clears the check
            // state and uses GONE, so the edit layer takes no space.
            if (this.layer.editMode) {
                this.layer.editMode = false;
                this.layer.clearCheckState();
                this.layer.editLayer.setVisibility(View.GONE);
            } else {
                this.layer.editMode = true;
                this.layer.uncheckAll();
                this.layer.editLayer.setVisibility(View.VISIBLE);
            }
        }
    }
