/*
 * Lets Enter in the search field act like tapping the search button, then closes the keyboard.
 * Only Enter's key-up is consumed; key-down and all other keys return false so default handling
 * continues.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {

    final EzPdfActivity activity;

    SearchKeyListener(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            activity.searchButton.callOnClick();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            return true;
        }

        return false;
    }
}
