/*
 * Seek bar listener that shows a "page/total" label while the thumb moves and slides the label to
 * follow the thumb. On release it hides the label and sends the activity to the chosen page.
 * Progress is zero-based and pages are one-based, so each method adds 1. The start callback
 * repeats the change callback's label work.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.View;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Ezpdf_Menu_Layer_FrameLayout menuLayer;
    final EzPdfActivity activity;

    PageSeekBarListener(Ezpdf_Menu_Layer_FrameLayout menuLayer, EzPdfActivity activity) {
        this.menuLayer = menuLayer;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int currProg, boolean arg2) {
        // With max 99 and progress 0, the label reads "1/100".
        int num = seekBar.getProgress() + 1;
        int count = seekBar.getMax() + 1;
        menuLayer.seekBarPosLayer.setVisibility(View.VISIBLE);
        menuLayer.seekBarPosText.setText(String.valueOf(num) + "/" + String.valueOf(count));
        int w_tot = menuLayer.seekBarPosTextLayer.getWidth();
        int w_text = menuLayer.seekBarPosTextBox.getWidth();
        // With num 50, count 100 and w_tot 600, w is 50*600/100 = 300. Before layout has run, both
        // widths are 0, so w is 0 and the first branch pins the label at 0.
        int w = num * w_tot / count;
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)
                menuLayer.seekBarPosTextBox.getLayoutParams();

        // The label is centered on w but clamped to the track. With w_text 80 and w_tot 600, w up
        // to 40 pins it at 0, and w of 558 or more pins it at 518. Otherwise the margin is w - 40.
        if (w <= w_text / 2) {
            param.setMargins(0, 0, 0, 0);
        } else if (w >= w_tot - w_text / 2 - 2) {
            param.setMargins(w_tot - w_text - 2, 0, 0, 0);
        } else {
            param.setMargins(w - w_text / 2, 0, 0, 0);
        }
        // TOP|LEFT gravity makes the left margin an absolute offset from the layer's left edge.
        param.gravity = Gravity.TOP | Gravity.LEFT;
        menuLayer.seekBarPosTextBox.setLayoutParams(param);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Placing the label here as well makes it appear in the right spot as soon as the thumb is
        // touched, before any progress change.
        int num = seekBar.getProgress() + 1;
        int count = seekBar.getMax() + 1;
        menuLayer.seekBarPosLayer.setVisibility(View.VISIBLE);
        menuLayer.seekBarPosText.setText(String.valueOf(num) + "/" + String.valueOf(count));
        int w_tot = menuLayer.seekBarPosTextLayer.getWidth();
        int w_text = menuLayer.seekBarPosTextBox.getWidth();
        int w = num * w_tot / count;
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)
                menuLayer.seekBarPosTextBox.getLayoutParams();

        if (w <= w_text / 2) {
            param.setMargins(0, 0, 0, 0);
        } else if (w >= w_tot - w_text / 2 - 2) {
            param.setMargins(w_tot - w_text - 2, 0, 0, 0);
        } else {
            param.setMargins(w - w_text / 2, 0, 0, 0);
        }
        param.gravity = Gravity.TOP | Gravity.LEFT;
        menuLayer.seekBarPosTextBox.setLayoutParams(param);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The one-based page goes to gotoPage; ResetProgressTask maps a page back to progress by
        // subtracting 1.
        int index = seekBar.getProgress() + 1;
        menuLayer.seekBarPosLayer.setVisibility(View.INVISIBLE);
        activity.gotoPage(index);
    }
}
