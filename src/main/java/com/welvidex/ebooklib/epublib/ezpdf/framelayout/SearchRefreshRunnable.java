/*
 * Runnable that tells Ezpdf_Search_Activity's static resultAdapter that its data changed, so the
 * result list redraws.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

class SearchRefreshRunnable
implements Runnable {
    final Ezpdf_Search_Activity activity;

    SearchRefreshRunnable(Ezpdf_Search_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Ezpdf_Search_Activity.resultAdapter.notifyDataSetChanged();
    }
}
