package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {
    final DownbookFragment owner;

    DismissDialogListener3(DownbookFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
