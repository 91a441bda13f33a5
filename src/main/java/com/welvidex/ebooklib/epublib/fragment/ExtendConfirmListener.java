/*
 * On confirm, starts a fresh ExtendTask for the held record on the owning fragment, replacing any
 * earlier task.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

import com.welvidex.ebooklib.abooka.db.ContentRecord;

class ExtendConfirmListener implements DialogInterface.OnClickListener{
    final DownbookFragment owner;
    final ContentRecord record;

    ExtendConfirmListener(DownbookFragment owner, ContentRecord record) {
        this.owner = owner;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The previous task is cancelled and cleared first, so only the newest request stays in
        // owner.extendTask.
        if (owner.extendTask != null) {
            owner.extendTask.cancelTask();
            owner.extendTask = null;
        }

        owner.extendTask = owner.new ExtendTask(owner.getActivity(), record);
        owner.extendTask.execute();
    }
}
