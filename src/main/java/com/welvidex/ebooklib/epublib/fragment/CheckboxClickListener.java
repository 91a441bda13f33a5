/*
 * Handles a tap on one tile of the downloaded-books grid, reading that tile's row record and
 * checkbox state from the fragment's list adapter by position. In edit mode the tap flips the
 * tile's selection through the fragment's checkItem or uncheckItem, keyed by position and
 * contentId; in normal mode it opens the book.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;

import java.util.HashMap;

class CheckboxClickListener implements View.OnClickListener{

    final int position;
    final DownbookFragment.GridAdapter adapter;

    CheckboxClickListener(DownbookFragment.GridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> itemData = adapter.fragment.listAdapter.getItem(position);
        ContentRecord row = (ContentRecord) itemData.get("row");
        // The stored value names the tile's current state, so "CHECK" leads to unchecking and
        // "UNCHECK" to checking; any other value leaves the selection as it is.
        String switchType = (String) itemData.get("checkbox_mode_for_ui");

        /** 편집모드에서 처리 */
        if (adapter.fragment.editMode) {
            /** 선택해제 */
            if (switchType.equals("CHECK")) {
                adapter.fragment.uncheckItem(position, row.contentId);
            }
            /** 선택 */
            else if (switchType.equals("UNCHECK")) {
                adapter.fragment.checkItem(position, row.contentId);
            }
        }
        /** 일반모드에서 처리 */
        else {
            if (row == null) {
                return;
            }

            try {
                /** 열람처리 */
                InnDatabaseHelper helper = DbManager.getHelper(adapter.fragment.getContext());
                // The record is read again from the database by contentId and that result goes to
                // the launcher, not the grid's record; any failure while reading or opening is
                // only printed.
                ContentRecord c = ContentDao.findByContentId(helper, row.contentId);
                AbookaActivityLauncher.openBook(adapter.fragment.getActivity(), c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
