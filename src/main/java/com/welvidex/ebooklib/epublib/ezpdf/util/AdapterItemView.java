/*
 * Builds one list row: the constructor inflates the given layout into this LinearLayout and at
 * once calls the subclass's bindData for the row's position, and HashMapListAdapter calls bindData
 * again whenever it reuses the row.
 */
package com.welvidex.ebooklib.epublib.ezpdf.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * ListView item 클래스
 */
public abstract class AdapterItemView extends LinearLayout {
    private final HashMapListAdapter adapter;
    private final Context context;
    private int itemPosition = -1;

    public AdapterItemView(Context context, HashMapListAdapter adapter, int layoutResId, int position) {
        super(context);

        this.adapter = adapter;
        this.context = context;
        this.itemPosition = position;

        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(layoutResId, this, true);

        // Runs inside the superclass constructor, so fields that a subclass assigns in its own
        // constructor are not yet set when bindData first runs.
        bindData(context, position);
    }

    public abstract void bindData(Context context, int position);
}
