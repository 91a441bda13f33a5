/*
 * Runnable that tells the search list's BaseAdapter to re-read the result count and redraw its
 * rows.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.widget.BaseAdapter;

class ListRefreshRunnable implements Runnable {

    final EzPdfActivity activity;

    ListRefreshRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseAdapter adapter = ((BaseAdapter) activity.searchListView.getAdapter());
        adapter.notifyDataSetChanged();
    }
}
