/*
 * Starts the return of the bound record when the confirm button is pressed, running it as the
 * fragment's ReturnTask.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

import com.welvidex.ebooklib.abooka.db.ContentRecord;

class ReturnConfirmListener implements DialogInterface.OnClickListener {
  final DownbookFragment host;
  final ContentRecord item;

  ReturnConfirmListener(DownbookFragment host, ContentRecord item) {
    this.host = host;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Any earlier task is cancelled and cleared first, so the fragment tracks only one return task
    // at a time.
    if (host.returnTask != null) {
      host.returnTask.cancelTask();
      host.returnTask = null;
    }
    host.returnTask = host.new ReturnTask(host.getContext(), this.item);
    host.returnTask.execute();
  }
}
