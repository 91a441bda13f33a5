/*
 * Announces the start of a search with a short toast and refreshes the result list so its row
 * count is re-read.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.widget.BaseAdapter;
import android.widget.Toast;

class SearchStartRunnable implements Runnable {

    final EzPdfActivity activity;

    SearchStartRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Toast.makeText(activity, "검색을 시작합니다", Toast.LENGTH_SHORT).show();

        BaseAdapter adapter = ((BaseAdapter) activity.searchListView.getAdapter());
        adapter.notifyDataSetChanged();
    }
}
