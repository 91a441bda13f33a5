/*
 * Key listener for the search field: releasing Enter clicks the activity's searchButton and hides
 * the soft keyboard.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener
implements View.OnKeyListener {
    final Ezpdf_Search_Activity activity;

    SearchKeyListener(Ezpdf_Search_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int n2, KeyEvent keyEvent) {
        // Handles only the key-up of Enter. Enter's key-down and all other keys return false, so
        // the view processes them normally.
        if (n2 == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            this.activity.searchButton.callOnClick();
            ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
