/*
 * Dialog button listener that cancels the dialog and then finishes the import activity, ending the
 * import flow.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final AbookaImportEbook_Activity activity;

  CancelDialogListener(AbookaImportEbook_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    activity.finish();
  }
}
