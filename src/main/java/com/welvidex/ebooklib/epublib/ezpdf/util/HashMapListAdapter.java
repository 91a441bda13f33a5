/*
 * Backs a ListView with a list of string-keyed maps, one per row. The first time a row slot is
 * needed, getView asks the subclass's createItemView for a new AdapterItemView. When a row is
 * recycled, getView calls bindData with the new position instead.
 */
package com.welvidex.ebooklib.epublib.ezpdf.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * ListView 아답터 클래스
 */
public abstract class HashMapListAdapter extends BaseAdapter {

    /**
     * Public and read directly by getCount and getItem, so it must be non-null before the list
     * first asks for its count.
     */
    public List<HashMap<String, Object>> items = null;
    private final Context context;
    private int layoutResId = -1;

    public HashMapListAdapter(Context context, List<HashMap<String, Object>> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItemView adapterItemView = null;

        if (convertView == null) {
            adapterItemView = createItemView(context, this, this.layoutResId, position);
        } else {
            // Assumes every convertView handed back was produced by createItemView; any other view
            // type fails this cast.
            adapterItemView = (AdapterItemView) convertView;
            adapterItemView.bindData(convertView.getContext(), position);
        }

        return adapterItemView;
    }

    public abstract AdapterItemView createItemView(Context context, HashMapListAdapter adapter, int layoutResId, int position);
}
