/*
 * Jumps the activity to a contents entry's destination page, taken from the entry's "id" value
 * when the row was bound, then hides the contents layer.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class TocItemClickListener implements View.OnClickListener {
        final Ezpdf_Toc_Layer_FrameLayout.TocEntryView entryView;
        final int position;
        final int destPage;

        TocItemClickListener(Ezpdf_Toc_Layer_FrameLayout.TocEntryView entryView, int position, int destPage) {
            this.entryView = entryView;
            this.position = position;
            this.destPage = destPage;
        }

        public void onClick(View v) {
            try {
                this.entryView.outer.pdfView.outlineGetDestPage(String.valueOf(this.position));
                // If gotoPage throws, the exception is printed and hide is skipped, so the
                // contents stay visible.
                this.entryView.outer.activity.gotoPage(this.destPage);
                this.entryView.outer.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
