/*
 * Click handler that asks the activity to toggle a bookmark and sets the menu layer's icon from
 * the state that call returns.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class BookmarkToggleClickListener implements View.OnClickListener {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    BookmarkToggleClickListener(Ezpdf_Menu_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean result = activity.toggleBookmark();
        // True shows bookmark_on and false shows bookmark_off, the same mapping BookmarkIconTask
        // uses for its flag.
        if (result){
            layout.bookmarkImage.setImageResource(R.drawable.bookmark_on);
        }else {
            layout.bookmarkImage.setImageResource(R.drawable.bookmark_off);
        }
    }
}
