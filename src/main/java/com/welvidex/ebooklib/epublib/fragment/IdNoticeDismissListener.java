/*
 * Closes the dialog this is attached to when a button is pressed, whatever button index is passed
 * in.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class IdNoticeDismissListener implements DialogInterface.OnClickListener {
  final LoginClickListener host;

  IdNoticeDismissListener(LoginClickListener host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
