/*
 * Runnable that makes the search list's adapter recount and redraw its rows; the adapter must be a
 * BaseAdapter or the cast throws.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.widget.BaseAdapter;

class AdapterRefreshRunnable implements Runnable {

    final EzPdfActivity activity;

    AdapterRefreshRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        BaseAdapter adapter = ((BaseAdapter) activity.searchListView.getAdapter());
        adapter.notifyDataSetChanged();
    }
}
