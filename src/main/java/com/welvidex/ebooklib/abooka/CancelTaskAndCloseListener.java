/*
 * Button listener on the import success dialog: it cancels the import dialog if one exists, then
 * finishes the activity.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class CancelTaskAndCloseListener implements DialogInterface.OnClickListener {
    final AbookaImportEbook_Activity.ImportHandlers.ImportSuccessHandler owner;

    CancelTaskAndCloseListener(AbookaImportEbook_Activity.ImportHandlers.ImportSuccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.handlers.activity.importDialog != null) {
            // Dialog.cancel also dismisses the dialog, which runs any dismiss listener attached to
            // it.
            owner.handlers.activity.importDialog.cancel();
        }
        owner.handlers.activity.finish();
    }
}
