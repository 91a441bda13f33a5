/*
 * Button listener on the import failure dialog: it cancels the import dialog when present, then
 * finishes the activity.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class CancelTaskAndFinishListener implements DialogInterface.OnClickListener {
    final AbookaImportEbook_Activity.ImportHandlers.ImportFailHandler owner;

    CancelTaskAndFinishListener(AbookaImportEbook_Activity.ImportHandlers.ImportFailHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The null check covers a dialog that was never created; finish runs either way.
        if (owner.handlers.activity.importDialog != null) {
            owner.handlers.activity.importDialog.cancel();
        }
        owner.handlers.activity.finish();
    }
}
