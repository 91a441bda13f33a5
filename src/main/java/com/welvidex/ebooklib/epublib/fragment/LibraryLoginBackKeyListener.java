package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back-key handler for the login fragment.
 */
class LibraryLoginBackKeyListener implements View.OnKeyListener {
  final LibraryLoginFragment host;

  LibraryLoginBackKeyListener(LibraryLoginFragment host) {
    this.host = host;
  }

  /**
   * Consumes only the release of the back key. The press passes through, so popBackStack runs once
   * per tap.
   */
  @Override
  public boolean onKey(View v, int event, KeyEvent keyEvent) {
    if(event==KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP==keyEvent.getAction()){
      host.getParentFragmentManager().popBackStack();
      return true;
    }else{
      return false;
    }

  }
}
