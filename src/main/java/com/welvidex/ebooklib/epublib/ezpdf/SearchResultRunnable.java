/*
 * Posts search completion to the UI. It shows a toast with the total match count, refreshes the
 * result list from the search service and updates the search button with true.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.widget.BaseAdapter;
import android.widget.Toast;

import udk.android.reader.pdf.TextSearchEvent;

class SearchResultRunnable implements Runnable {

    final EzPdfActivity activity;
    final TextSearchEvent searchEvent;

    SearchResultRunnable(EzPdfActivity activity, TextSearchEvent searchEvent) {
        this.activity = activity;
        this.searchEvent = searchEvent;
    }

    @Override
    public void run() {

        Toast.makeText(activity, this.searchEvent.searchedCountTotal + "개의 단어가 검색되었습니다.", Toast.LENGTH_SHORT).show();

        BaseAdapter adapter = ((BaseAdapter) activity.searchListView.getAdapter());
        adapter.notifyDataSetChanged();

        activity.updateSearchButton(true);
    }
}
