/*
 * Runnable that reports a finished search: it shows a short toast whose text starts with the
 * event's searchedCountTotal followed by a fixed message, then refreshes the static result adapter
 * so the list shows the new matches.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.widget.Toast;

import udk.android.reader.pdf.TextSearchEvent;

class SearchResultRunnable
implements Runnable {
    final Ezpdf_Search_Activity activity;
    final TextSearchEvent event;

    SearchResultRunnable(Ezpdf_Search_Activity activity, TextSearchEvent textSearchEvent) {
        this.activity = activity;
        this.event = textSearchEvent;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity.context, this.event.searchedCountTotal + "\uac1c\uc758 \ub2e8\uc5b4\uac00 \uac80\uc0c9\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
        Ezpdf_Search_Activity.resultAdapter.notifyDataSetChanged();
    }
}
