/*
 * Click handler for a search-result row that moves the shared PDF view to the page index the row
 * was built with.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.view.View;

class PageItemClickListener implements View.OnClickListener {

    final SearchResultAdapter owner;
    final int position;

    PageItemClickListener(SearchResultAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        EzPdfActivity.pdfView.page(this.position);
    }
}
