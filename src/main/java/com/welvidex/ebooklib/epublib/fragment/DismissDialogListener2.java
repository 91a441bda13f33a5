package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
  final LoginClickListener host;

  DismissDialogListener2(LoginClickListener host) {
    this.host = host;
  }

  /**
   * Every button just dismisses the dialog. The host reference is not used.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
