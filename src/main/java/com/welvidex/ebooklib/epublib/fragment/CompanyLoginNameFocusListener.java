/*
 * Scrolls the login form's scroll view when the company name field gains focus. The vertical
 * offset is the height from the field's own layout parameters.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;
import android.widget.EditText;

import com.dasansogo.hautolib.R;

class CompanyLoginNameFocusListener implements View.OnFocusChangeListener {
  final LibraryLoginFragment host;
  final EditText editText;

  CompanyLoginNameFocusListener(LibraryLoginFragment host, EditText editText) {
    this.host = host;
    this.editText = editText;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Views with any other id, and loss of focus, are ignored.
    if (v.getId() == R.id.company_login_name) {
      if (hasFocus) {
        host.scrollView.scrollTo(0, this.editText.getLayoutParams().height);
      }
    }
  }
}
