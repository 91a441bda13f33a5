/*
 * Dialog option handler that passes the record it was built with to
 * DownbookFragment.confirmReturn. The clicked button index is ignored, so the record is fixed at
 * creation.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

import com.welvidex.ebooklib.abooka.db.ContentRecord;

class ItemOptionThreeListener implements DialogInterface.OnClickListener {
  final DownbookFragment host;
  final ContentRecord item;

  ItemOptionThreeListener(DownbookFragment host, ContentRecord item) {
    this.host = host;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    host.confirmReturn(this.item);
  }
}
