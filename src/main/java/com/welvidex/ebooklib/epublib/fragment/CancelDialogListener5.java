package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class CancelDialogListener5 implements DialogInterface.OnClickListener{
    final DownbookFragment owner;

    CancelDialogListener5(DownbookFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
