/*
 * Click handler that takes the ContentRecord set as the clicked view's tag and asks the
 * downloaded-book fragment to confirm deleting it.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.welvidex.ebooklib.abooka.db.ContentRecord;

class RowClickListener implements View.OnClickListener
{
    final DownbookFragment.ListAdapter holder ;

    RowClickListener(DownbookFragment.ListAdapter holder){
        this.holder = holder ;
    }

    @Override
    public void onClick(View v) {
        ContentRecord row = (ContentRecord) v.getTag();
        holder.fragment.confirmDelete(row);
    }
}
