/*
 * Scrolls the login form to a fixed offset of 300 pixels when the login name field gains focus.
 * Other views and loss of focus are ignored.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.dasansogo.hautolib.R;

class LoginNameFocusListener implements View.OnFocusChangeListener {
  final LibraryLoginFragment host;

  LoginNameFocusListener(LibraryLoginFragment host) {
    this.host = host;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (v.getId() == R.id.login_name) {
      if (hasFocus) {
        host.scrollView.scrollTo(0, 300);
      }
    }

  }
}
