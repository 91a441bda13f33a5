/*
 * Cancel button listener for the login error dialog that LoginCallback shows; pressing the button
 * cancels the dialog.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class LoginErrorCancelListener implements DialogInterface.OnClickListener{

    final LoginCallback owner;

    LoginErrorCancelListener(LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
