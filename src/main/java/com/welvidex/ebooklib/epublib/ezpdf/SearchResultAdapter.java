/*
 * List adapter over text-search results, where each row shows a page number and jumps to that page
 * when tapped. The row count is cached and refreshed only in notifyDataSetChanged, so new results
 * appear only after that call.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dasansogo.hautolib.R;

class SearchResultAdapter extends BaseAdapter {

    final EzPdfActivity activity;

    private ViewHolder holder = null;
    private int resultCount = 0;

    class ViewHolder {
        TextView pageText = null;
    }

    SearchResultAdapter(EzPdfActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.resultCount;
    }

    @Override
    public Object getItem(int index) {
        return this.activity.textSearchService.getSearchedPageForPosition(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Recycled rows take their ViewHolder from the view tag instead of finding the TextView
        // again.
        if (view == null) {
            this.holder = new ViewHolder();

            view = LayoutInflater.from(this.activity).inflate(R.layout.row_ezpdf_search_list, viewGroup, false);
            this.holder.pageText = (TextView) view.findViewById(R.id.ezpdf_row_textview);

            view.setTag(holder);
        } else {
            this.holder = (ViewHolder) view.getTag();
        }

        // The search service maps row i to a page index, and the label appends "페이지" to it, so 7
        // shows as "7페이지".
        int pageIndex = (Integer) getItem(i);
        this.holder.pageText.setText(pageIndex + "페이지");
        holder.pageText.setOnClickListener(new PageItemClickListener(this, pageIndex));

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        this.resultCount = this.activity.textSearchService.getSearchedPageCount();
        super.notifyDataSetChanged();
    }
}
