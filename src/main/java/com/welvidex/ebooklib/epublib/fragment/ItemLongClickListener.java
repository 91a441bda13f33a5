/*
 * Long-click handler for a grid cell. It fetches the ContentRecord at its fixed position from the
 * fragment's list adapter and shows loan options for it.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.welvidex.ebooklib.abooka.db.ContentRecord;

class ItemLongClickListener implements View.OnLongClickListener
{
    final DownbookFragment.GridAdapter holder ;
    final int position ;

    ItemLongClickListener(DownbookFragment.GridAdapter holder, int position){
        this.holder = holder ;
        this.position = position ;
    }

    @Override
    public boolean onLongClick(View view) {
        ContentRecord row = (ContentRecord) holder.fragment.listAdapter.getItem(position).get("row");
        holder.fragment.showLoanOptions(row);
        // Returning false leaves the long click unconsumed, so other handlers may still react.
        return false ;
    }
}
