/*
 * Negative button of the delete confirmation for a shelf without a password; it dismisses the
 * dialog and deletes nothing.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.content.DialogInterface;

class ItemDeleteCancelListener implements android.content.DialogInterface.OnClickListener {
final ItemDeleteClickListener parent;
ItemDeleteCancelListener(ItemDeleteClickListener parent) {this.parent = parent;}

@Override
public void onClick(DialogInterface dialog, int which) {
  dialog.dismiss();
}
}
