/*
 * Binds a list of title entries, each a map with a TITLE key and an optional LEVEL key, to
 * single-text rows, prefixing level-2 entries with a dash. The row count is cached at construction
 * and refreshed only by notifyDataSetChanged, so callers must call it after changing the list.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dasansogo.hautolib.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class NavigationAdapter extends BaseAdapter {

    /**
     * Cached items size that getCount returns.
     */
    private int count;
    private LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> items = null;
    private NavigationViewHolder holder = null;

    public NavigationAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.count = items.size();
    }

    class NavigationViewHolder {
        public LinearLayout rowBackground = null;
        public TextView titleView = null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // New rows are inflated and their views looked up once into a holder kept as the view's
        // tag; recycled rows reuse that holder.
        if(view == null) {
            holder = new NavigationViewHolder();
            view = inflater.inflate(R.layout.row_navigation, parent, false);
            holder.rowBackground = (LinearLayout) view.findViewById(R.id.linear_row_bg);
            holder.titleView = (TextView) view.findViewById(R.id.tv_navigation);

            view.setTag(holder);
        } else {
            holder = (NavigationViewHolder) view.getTag();
        }

        try {
            // LEVEL "1" or a missing LEVEL shows the plain title, and "2" prefixes " - ". Any
            // other LEVEL value sets no text, so a recycled row keeps its previous title.
            if(items.get(position).get("LEVEL") != null) {
                if(items.get(position).get("LEVEL").equals("1")) {
                    holder.titleView.setText(items.get(position).get("TITLE"));
                } else if(items.get(position).get("LEVEL").equals("2")){
                    holder.titleView.setText(" - " + items.get(position).get("TITLE"));
                }
            } else{
                holder.titleView.setText(items.get(position).get("TITLE"));
            }
        } catch(Exception e) {
            // Binding errors are only printed, and the view is still returned.
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Updates the cached count before notifying, so getCount matches the list.
        count = items.size();
        super.notifyDataSetChanged();
    }

}
