/*
 * Click handler for one bookmark row. In edit mode it flips the row's check state; otherwise it
 * sends the activity to the row's page and hides the bookmark layer.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

class BookmarkItemClickListener implements View.OnClickListener {
    final Ezpdf_BookMark_Layer_FrameLayout.BookmarkItemView holder;
    final String action;
    /**
     * position goes to the layout's check methods, and index goes to gotoPage.
     */
    final int position;
    final int index;

    BookmarkItemClickListener(Ezpdf_BookMark_Layer_FrameLayout.BookmarkItemView holder,
                              String action, int position, int index) {
        this.holder = holder;
        this.action = action;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (holder.layout.editMode) {
            // A row marked "CHECK" is unchecked and one marked "UNCHECK" is checked; any other
            // action string leaves it unchanged.
            if (action.equals("CHECK")) {
                holder.layout.setItemsOne_UnChecked(position);
            } else if (action.equals("UNCHECK")) {
                holder.layout.setItemsOne_Checked(position);
            }
        } else {
            holder.layout.activity.gotoPage(index);
            holder.layout.hide();
        }
    }
}
