/*
 * Adapts a list of key-value maps to list rows, reusing recycled row views and leaving it to
 * subclasses to create each row view. getView calls createItemView only when no recycled view is
 * given, then calls bind with the current position in both cases.
 */
package com.welvidex.ebooklib.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class BaseItemAdapter extends BaseAdapter {
	public List<HashMap<String, Object>> items = null;
	private final Context context;
	private int layoutResId = -1;

	public BaseItemAdapter(Context context, List<HashMap<String, Object>> items, int layoutResId) {
		this.context = context;
		this.items = items;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		// items must not be null; the field is public and can be replaced, and the count follows
		// whatever list it holds.
		return items.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; // 아이템의 고유아이디가 따로 없기 때문에 index를 반환해준다.
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItemView itemView;
		if (convertView == null) {
			itemView = createItemView(context, this, layoutResId, position);
		} else {
			// The cast assumes that every recycled view came from createItemView.
			itemView = (BaseItemView) convertView;
		}

		itemView.bind(itemView.getContext(), position);

		return itemView;
	}
	
	public abstract BaseItemView createItemView(Context context, BaseItemAdapter adapter, int layoutResId, int position);
}
