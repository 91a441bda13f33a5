/*
 * Dialog button handler bound to one ContentRecord; a press passes that record to the fragment's
 * confirmDelete, so each dialog needs its own instance for the item it asks about.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

import com.welvidex.ebooklib.abooka.db.ContentRecord;

class ItemConfirmListener implements DialogInterface.OnClickListener {
    final ContentRecord item;
    final DownbookFragment fragment;

    ItemConfirmListener(DownbookFragment fragment, ContentRecord item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.confirmDelete(this.item);
    }
}
