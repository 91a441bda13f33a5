/*
 * Dialog button listener that finishes the import activity owned by the given ImportEbookHandler;
 * its failure alert uses it.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
  final ImportEbookHandler handler;

  FinishDialogListener(ImportEbookHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    handler.activity.finish();
  }
}
