/*
 * Dialog button listener that retries the import. When storage permission checks out and the
 * activity's static pendingIntent is set, it handles that intent and then clears it, so it runs
 * only once. Without permission the intent stays pending for a later retry.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class ImportRetryListener implements DialogInterface.OnClickListener {
  final AbookaImportEbook_Activity activity;

  ImportRetryListener(AbookaImportEbook_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (activity.checkStoragePermission() && AbookaImportEbook_Activity.pendingIntent != null) {
      activity.handleIntent(AbookaImportEbook_Activity.pendingIntent);
      AbookaImportEbook_Activity.pendingIntent = null;
    }
  }
}
