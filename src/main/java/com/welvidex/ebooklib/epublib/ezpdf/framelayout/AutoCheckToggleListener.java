/*
 * Click handler that switches continuous audio playback on the activity and swaps the clicked
 * image between the check and uncheck drawables. The on/off state is kept in the layout's
 * currentPage field: 0 means playback is on and 1 means it is off.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class AutoCheckToggleListener implements View.OnClickListener {
    final Ezpdf_Menu_Layer_FrameLayout layout;
    final EzPdfActivity activity;

    AutoCheckToggleListener(Ezpdf_Menu_Layer_FrameLayout layout, EzPdfActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Resources res = layout.getResources();
        // Any value other than 0 takes the else branch, which turns playback back on and resets
        // the field to 0.
        if (layout.currentPage == 0) {
            ((ImageView) v).setImageDrawable(res.getDrawable(R.drawable.auto_uncheck));
            activity.setContinuousAudioPlay(false);
            layout.currentPage = 1;
        } else {
            ((ImageView) v).setImageDrawable(res.getDrawable(R.drawable.auto_check));
            activity.setContinuousAudioPlay(true);
            layout.currentPage = 0;
        }
    }
}
