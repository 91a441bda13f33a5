/*
 * Per-row click handler for the downloaded-book list, bound to a fixed adapter position. In edit
 * mode it flips the row's check state, based on the UI mode string stored in the adapter item.
 * Otherwise it reloads that row's content record from the database by content id and opens the
 * book.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;

import java.util.HashMap;

class CheckboxClickListener2 implements View.OnClickListener
{
    final DownbookFragment.ListAdapter holder ;
    final int position ;

    CheckboxClickListener2(DownbookFragment.ListAdapter holder, int position){
        this.holder = holder ;
        this.position = position ;
    }

    @Override
    public void onClick(View v) {
        // An empty list has no item at this position, so the click is ignored.
        if(holder.fragment.listAdapter.count == 0){
            return;
        }

        HashMap<String, Object> map = holder.fragment.listAdapter.getItem(position);
        ContentRecord row = (ContentRecord) map.get("row");
        String mode = (String)map.get("checkbox_mode_for_ui");
        // In edit mode a row shown as CHECK is unchecked and a row shown as UNCHECK is checked;
        // any other mode value does nothing.
        if(holder.fragment.editMode) {
            if(mode.equals("CHECK")){
                holder.fragment.uncheckItem(position, row.contentId);
            } else if(mode.equals("UNCHECK")){
                holder.fragment.checkItem(position, row.contentId);
            }
        } else {
            if( row == null ){
                return;
            }
            // Lookup or launch failures are printed and swallowed, so the click then has no
            // visible effect.
            try {
                ContentRecord contentRecord = ContentDao.findByContentId(DbManager.getHelper(holder.fragment.getContext()), row.contentId);
                AbookaActivityLauncher.openBook(holder.fragment.getActivity(), contentRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
