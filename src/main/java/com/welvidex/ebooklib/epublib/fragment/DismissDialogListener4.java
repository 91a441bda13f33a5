package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class DismissDialogListener4 implements DialogInterface.OnClickListener
{
    final RentalBookFragment fragment ;

    DismissDialogListener4(RentalBookFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This button only cancels the dialog.
        dialog.cancel();
    }
}
