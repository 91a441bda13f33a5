/*
 * Toggles search from the button. When the button's tag is "search", it updates the button with
 * true and stops the search. Otherwise it updates the button with false, starts a search for the
 * typed text and closes the keyboard.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import udk.android.util.AssignChecker;

class SearchButtonListener implements View.OnClickListener {

    final EzPdfActivity activity;

    SearchButtonListener(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be non-null or this comparison throws.
        if (activity.searchButton.getTag().equals("search")) {
            activity.updateSearchButton(true);

            activity.stopSearch();
        }
        else {
            activity.updateSearchButton(false);

            String queryString = activity.searchEditText.getText().toString();
            // Empty input starts nothing, but the button has already been updated with false by
            // this point.
            if (AssignChecker.isEmpty(queryString) == false) {
                activity.startSearch(queryString);

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
            }
        }
    }
}
