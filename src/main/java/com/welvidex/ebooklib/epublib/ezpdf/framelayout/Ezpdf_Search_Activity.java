/*
 * Shows a text search screen over the PDF held by EzPdfActivity: the user types a query, the
 * PDFView's search service runs it, and the result list shows one row per searched page the
 * service reports. The activity registers itself as the service's listener, and each callback
 * posts a runnable onto the PDFView, so list refreshes run on the UI thread. The adapter reads its
 * count and items straight from the service, so notifyDataSetChanged is all a refresh needs.
 * Tapping a row finishes with RESULT_OK and the page number; closing finishes with result 0.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

import udk.android.reader.pdf.TextSearchEvent;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.TextSearchService;
import udk.android.reader.view.pdf.PDFView;

public class Ezpdf_Search_Activity extends Activity implements View.OnClickListener, TextSearchListener {
    /**
     * Static so that SearchRefreshTask can reach it through the class; each onCreate replaces it
     * with a new adapter.
     */
    static SearchResultAdapter resultAdapter;
    private EditText searchText;
    private RelativeLayout closeButton;
    private ListView resultList;
    RelativeLayout searchButton;
    private PDFView pdfView;
    Context context;
    private TextSearchService searchService;

    public Ezpdf_Search_Activity() {
    }

    /**
     * The first back press while a search is running only disposes of the search and keeps the
     * screen open; a later press, with no search running, closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (searchService.isSearchingNow()) {
            searchService.disposeSearch();
        } else {
            this.closeSearch();
        }

    }

    /**
     * An empty query is ignored, so the search button does nothing until text is typed.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.epubviewlib_toolbar_close_btn) {
            this.onBackPressed();
        } else if (view.getId() == R.id.epubviewlib_toolbar_search_btn) {
            String s = this.searchText.getText().toString();
            if (s.length() > 0) {
                searchService.startSearch(s, false, false, 0);
            }
        }

    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.setContentView(R.layout.ezpdf_layer_epubview_search);

        // The view comes from a static getter on EzPdfActivity. Without it there is nothing to
        // search, so the activity finishes at once and skips the rest of setup.
        pdfView = EzPdfActivity.getPdfView();
        if (pdfView == null) {
            Log.e("SearchPop", "pdfview null");
            finish();
            return;
        }

        this.context = this;
        this.searchService = pdfView.getTextSearchService();
        // This registration is paired with removeListener in closeSearch.
        this.searchService.addListener(this);
        this.closeButton = (RelativeLayout) this.findViewById(R.id.epubviewlib_toolbar_close_btn);
        this.searchButton = (RelativeLayout) this.findViewById(R.id.epubviewlib_toolbar_search_btn);
        this.searchText = (EditText) this.findViewById(R.id.epubviewlib_toolbar_search_text);
        this.searchText.setOnKeyListener(new SearchKeyListener(this));
        this.resultList = (ListView) this.findViewById(R.id.pdf_search_list);

        this.closeButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);

        resultAdapter = new SearchResultAdapter(context, R.layout.row_ezpdf_search_list);
        this.resultList.setAdapter(resultAdapter);
    }

    /**
     * Each callback posts its runnable to pdfView so the adapter work runs on that view's UI
     * thread; any exception is printed and dropped.
     */
    public void onTextSearchDisposed(TextSearchEvent event) {
        try {
            pdfView.post(new SearchRefreshTask(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTextSearchFinished(TextSearchEvent event) {
        try {
            pdfView.post(new SearchResultRunnable(this, event));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTextSearchStarted(TextSearchEvent event) {
        try {
            pdfView.post(new SearchStartRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onTextSearchedInPage(TextSearchEvent event) {
        try {
            pdfView.post(new SearchRefreshRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener before finishing, so later search events no longer post work for this
     * closed screen. 0 is the value of RESULT_CANCELED.
     */
    private void closeSearch() {
        this.searchService.removeListener(this);
        this.setResult(0);
        finish();
    }

    class SearchResultAdapter extends BaseAdapter {
        final Ezpdf_Search_Activity activity = Ezpdf_Search_Activity.this;
        private SearchResultAdapter.ResultViewHolder viewHolder = null;
        private LayoutInflater inflater = null;
        private int layoutResId = -1;

        public SearchResultAdapter(Context context, int rowLayoutResId) {
            super();
            inflater = LayoutInflater.from(context);
            layoutResId = rowLayoutResId;
        }

        /**
         * Count and items are not cached: each call asks the search service, so the list reflects
         * whatever pages it has found so far.
         */
        public int getCount() {
            return searchService.getSearchedPageCount();
        }

        public Object getItem(int position) {
            return searchService.getSearchedPageForPosition(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row and its holder when one is given. Otherwise it inflates a new
         * row, using parent's layout params but not adding it, and stores the holder as its tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                this.viewHolder = new SearchResultAdapter.ResultViewHolder();
                convertView = this.inflater.inflate(this.layoutResId, parent, false);
                this.viewHolder.pageText = (TextView) convertView.findViewById(R.id.ezpdf_row_textview);
                convertView.setTag(this.viewHolder);
            } else {
                this.viewHolder = (SearchResultAdapter.ResultViewHolder) convertView.getTag();
            }

            // Items are page numbers boxed as Integer. A new click listener on each bind carries
            // the page, so a recycled row always jumps to its current item.
            int pageNum = (Integer) this.getItem(position);
            this.viewHolder.pageText.setText(pageNum + "페이지");
            this.viewHolder.pageText.setOnClickListener(new PageResultClickListener(this, pageNum));
            return convertView;
        }

        class ResultViewHolder {
            TextView pageText = null;
        }
    }
}
