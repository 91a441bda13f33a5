/*
 * Runnable that refreshes the search result list through the static adapter, which re-reads its
 * count and rows from the search service.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

class SearchRefreshTask implements Runnable {
        final Ezpdf_Search_Activity activity;

        SearchRefreshTask(Ezpdf_Search_Activity activity) {
            this.activity = activity;
        }

        public void run() {
            Ezpdf_Search_Activity.resultAdapter.notifyDataSetChanged();
        }
    }
