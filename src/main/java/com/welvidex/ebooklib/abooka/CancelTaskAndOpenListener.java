/*
 * Button listener on the import success dialog that closes the import dialog and opens the
 * imported book through AbookaActivityLauncher.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class CancelTaskAndOpenListener implements DialogInterface.OnClickListener {
    final AbookaImportEbook_Activity.ImportHandlers.ImportSuccessHandler owner;

    CancelTaskAndOpenListener(AbookaImportEbook_Activity.ImportHandlers.ImportSuccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.handlers.activity.importDialog != null) {
            owner.handlers.activity.importDialog.cancel();
        }

        // The activity is not finished here; the launcher receives it from getActivity().
        AbookaActivityLauncher.openSingleBook(owner.handlers.activity.getActivity());
    }
}
