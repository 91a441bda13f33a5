/*
 * Turns a click on a rented-book view into opening that book: the view's tag map yields an id, the
 * content database finds the record by order sequence, and the launcher opens it.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;

import java.util.HashMap;

class BookClickListener implements View.OnClickListener {

    final RentalBookFragment fragment;

    BookClickListener(RentalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            HashMap map = (HashMap) view.getTag();
            ContentRecord record = ContentDao.findByOrderSeq(DbManager.getHelper(fragment.getContext()), ((String) map.get("id")).toString());
            AbookaActivityLauncher.openBook(fragment.getActivity(), record);
        } catch (Exception e) {
            // A tag that is not a HashMap, or a missing id, is swallowed here.
            e.printStackTrace();
        }

    }

}
