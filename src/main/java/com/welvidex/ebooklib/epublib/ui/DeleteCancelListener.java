/*
 * Negative button of the delete confirmation shown after a correct password; it only closes the
 * dialog and leaves the shelf in place.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
final PasswordCheckClickListener parent;
DeleteCancelListener(PasswordCheckClickListener parent) {this.parent = parent;}

@Override
public void onClick(DialogInterface dialog, int which) {
  dialog.dismiss();
}
}
