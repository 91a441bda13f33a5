/*
 * Lets the back key cancel a running download while the import dialog is up, consuming the key
 * instead of letting it reach the dialog.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CancelOnBackKeyListener implements DialogInterface.OnKeyListener {
    final AbookaImportEbook_Activity.ImportHandlers loadingHandler;

    CancelOnBackKeyListener(AbookaImportEbook_Activity.ImportHandlers loadingHandler) {
        this.loadingHandler = loadingHandler;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        // Only the key-down half acts; the task field is nulled so a later press or a dismiss does
        // not cancel the same task twice.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingHandler.activity.downloadTask != null) {
                loadingHandler.activity.downloadTask.cancel();
                loadingHandler.activity.downloadTask = null;
            }
            loadingHandler.activity.importDialog.progressText.setText("취소중입니다.");
            return true;
        } else {
            return false;
        }
    }
}
