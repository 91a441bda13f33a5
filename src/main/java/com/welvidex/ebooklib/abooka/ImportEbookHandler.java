/*
 * Handler that begins a file import whenever it receives any message, ignoring the message's
 * content. It hides the splash layout, cancels any download task still on the activity, then
 * starts a download of filePath through the activity's importHandlers. Any exception shows a
 * registration-failure alert, and its confirm button finishes the activity through
 * FinishDialogListener.
 */
package com.welvidex.ebooklib.abooka;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dasansogo.hautolib.R;

class ImportEbookHandler extends Handler {
  final AbookaImportEbook_Activity activity;
  final String filePath;

  ImportEbookHandler(AbookaImportEbook_Activity activity, String filePath) {
    this.activity = activity;
    this.filePath = filePath;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    try {
      if (AbookaImportEbook_Activity.verboseLogging) Log.v("inno", AbookaImportEbook_Activity.logTag + ", Start ImportEbook");
      activity.splashLayout.setVisibility(View.INVISIBLE);

      if (activity.downloadTask != null) {
        if (AbookaImportEbook_Activity.verboseLogging) Log.v("inno", AbookaImportEbook_Activity.logTag + ", onCreate Task Clear");
        // Clearing the field after the cancel is what lets the next check start a fresh download.
        activity.downloadTask.cancel();
        activity.downloadTask = null;
      }

      if (activity.downloadTask == null) {
        if (AbookaImportEbook_Activity.verboseLogging) Log.v("inno", AbookaImportEbook_Activity.logTag + ", onCreate Start ImportOnFile");
        activity.importHandlers.startDownload(filePath);
      }
    } catch (Exception e) {
      e.printStackTrace();
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity.getActivity());
      alertDialogBuilder.setMessage("등록에 실패하였습니다.")
        .setPositiveButton(activity.getResources().getString(R.string.confirm), new FinishDialogListener(this))
        .show();
    }
  }
}
