/*
 * Handles keys on the edit dialog reached after a password check: only a back key-down dismisses
 * it and reports the event as handled. Anything else returns false for default handling.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ModifyDialogBackKeyListener implements DialogInterface.OnKeyListener {
final PasswordCheckOkClickListener parent;
ModifyDialogBackKeyListener(PasswordCheckOkClickListener parent) {this.parent = parent;}

@Override
public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
  if (event.getAction() != KeyEvent.ACTION_DOWN) {
      return false;
  }
  switch (keyCode) {
  case KeyEvent.KEYCODE_BACK:
	  dialog.dismiss();
      return true;
  }
  return false;
}
}
