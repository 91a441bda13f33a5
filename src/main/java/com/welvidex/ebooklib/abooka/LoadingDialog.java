/*
 * Translucent dialog with a title, progress text and an indeterminate progress bar. onCreate dims
 * the screen behind, inflates the layout and binds the views. showLoading then tints the bar and
 * clears and shows the texts. A public flag can block the back key.
 */
package com.welvidex.ebooklib.abooka;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dasansogo.hautolib.R;

public class LoadingDialog extends Dialog {

    /**
     * These view fields stay null until onCreate binds them, so showLoading and text updates must
     * come after onCreate has run on the first show.
     */
    public RelativeLayout titleLayer = null;
    public TextView titleText = null;
    public TextView progressText = null;
    public ProgressBar progressBar = null;

    /**
     * When true, onBackPressed ignores the back key and the dialog stays open.
     */
    public boolean backBlocked = false;

    public LoadingDialog(Context the) {
        super(the, R.style.epubviewlib_dialog_trans);
    }

    public void showLoading() {
        // SRC_ATOP paints the progress color over the opaque pixels of the spinner drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.progress), PorterDuff.Mode.SRC_ATOP);

        titleLayer.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        titleText.setText("");
        progressText.setText("");
    }

    @Override
    public void onBackPressed() {
        if (!backBlocked) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window's attributes get dimming, and 0.8 darkens the screen behind to 80 percent.
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_loading_bar);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        titleLayer = (RelativeLayout) findViewById(R.id.title_layer);
        titleText = (TextView) findViewById(R.id.title_text);
        progressText = (TextView) findViewById(R.id.progress_text);
    }
}
