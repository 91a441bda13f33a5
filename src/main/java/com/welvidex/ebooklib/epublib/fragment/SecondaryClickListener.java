/*
 * Click handler that takes the ContentRecord set as the clicked view's tag and asks the
 * downloaded-book fragment to confirm extending its loan.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.welvidex.ebooklib.abooka.db.ContentRecord;

class SecondaryClickListener implements View.OnClickListener
{
    final DownbookFragment.ListAdapter holder ;

    SecondaryClickListener(DownbookFragment.ListAdapter holder){
        this.holder = holder ;
    }

    @Override
    public void onClick(View v) {
        ContentRecord row = (ContentRecord) v.getTag();
        holder.fragment.confirmExtend(row);
    }
}
