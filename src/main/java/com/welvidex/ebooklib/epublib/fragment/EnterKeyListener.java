/*
 * Turns an Enter key press in a view into a click on the given button.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

class EnterKeyListener implements View.OnKeyListener {
  final LibraryLoginFragment host;
  final Button button;

  EnterKeyListener(LibraryLoginFragment host, Button button) {
    this.host = host;
    this.button = button;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      this.button.callOnClick();
    }
    // Returning false leaves the event unconsumed, so the view still runs its own handling of
    // Enter.
    return false;
  }
}
