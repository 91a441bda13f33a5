package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

/**
 * Toggles select-all for the bookmark list: each click flips allChecked, checks or unchecks every
 * item and swaps which of the two check images is shown.
 */
class BookMarkModeClickListener implements View.OnClickListener {
        final Ezpdf_BookMark_Layer_FrameLayout layer;

        BookMarkModeClickListener(Ezpdf_BookMark_Layer_FrameLayout layout) {
            this.layer = layout;
        }

        public void onClick(View v) {
            // The two images are always set opposite, so exactly one of checkOffImage and
            // checkOnImage is visible after a click.
            if (this.layer.allChecked) {
                this.layer.allChecked = false;
                this.layer.uncheckAll();
                this.layer.checkOffImage.setVisibility(View.VISIBLE);
                this.layer.checkOnImage.setVisibility(View.GONE);
            } else {
                this.layer.allChecked = true;
                this.layer.checkAll();
                this.layer.checkOffImage.setVisibility(View.GONE);
                this.layer.checkOnImage.setVisibility(View.VISIBLE);
            }
        }
    }
