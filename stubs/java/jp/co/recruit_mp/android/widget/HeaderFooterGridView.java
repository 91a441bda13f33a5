package jp.co.recruit_mp.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HeaderFooterGridView library (not served by the registry): a GridView whose
 * header views come before the adapter's items, each header in the first cells of the grid.
 */
public class HeaderFooterGridView extends GridView {

    private final List<View> headers = new ArrayList<>();

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View header) {
        headers.add(header);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null || headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    /** Puts the headers before the wrapped adapter's items and follows its changes. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter items;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return headers.size() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headers.size() ? null : items.getItem(position - headers.size());
        }

        @Override
        public long getItemId(int position) {
            return position < headers.size() ? -1 : items.getItemId(position - headers.size());
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? items.getViewTypeCount() : items.getItemViewType(position - headers.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headers.size()) {
                return headers.get(position);
            }
            return items.getView(position - headers.size(), convertView, parent);
        }
    }
}
