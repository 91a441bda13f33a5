/*
 * Scrolls the login form down to a fixed offset of 600 pixels when the password field gains focus,
 * further than the 300 used for the name field.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.dasansogo.hautolib.R;

class LoginPasswordFocusListener implements View.OnFocusChangeListener {
  final LibraryLoginFragment host;

  LoginPasswordFocusListener(LibraryLoginFragment host) {
    this.host = host;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (v.getId() == R.id.login_password) {
      if (hasFocus) {
        host.scrollView.scrollTo(0, 600);
      }
    }

  }
}
