/*
 * A dialog button handler for the rental book screen that holds the fragment but reads nothing
 * from it.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class RentalDownloadCancelListener implements DialogInterface.OnClickListener
{
    final RentalBookFragment fragment ;

    RentalDownloadCancelListener(RentalBookFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This button only cancels the dialog.
        dialog.cancel();
    }
}
