/*
 * Cancels the return confirmation dialog. Dialog.cancel runs any cancel listener before
 * dismissing, unlike a plain dismiss.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class ReturnCancelListener implements DialogInterface.OnClickListener {
  final DownbookFragment host;

  ReturnCancelListener(DownbookFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
