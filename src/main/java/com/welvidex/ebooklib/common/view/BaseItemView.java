/*
 * Base for list row views: it inflates a given layout resource into itself and leaves filling in
 * the row to bind.
 */
package com.welvidex.ebooklib.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseItemView extends LinearLayout {
	private final Context context;
	private final BaseItemAdapter adapter;
	private int position = -1;
	
	public BaseItemView(Context context, BaseItemAdapter adapter, int layoutResId, int position) {
		super(context);
		
		this.adapter = adapter;
		this.context = context;
		this.position = position;
		
		// Layout XML 를 inflate 해서 view 를 내 자신에 단다
		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the layout's content becomes children of this LinearLayout, so
		// the row view itself is what the adapter returns.
		layoutInflater.inflate(layoutResId, this, true);
	}
	
	abstract public void bind(Context context, int position);
	
}
