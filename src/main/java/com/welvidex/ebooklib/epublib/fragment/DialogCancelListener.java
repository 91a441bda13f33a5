/*
 * Dialog button handler tied to a LoginClickListener; a press only cancels the dialog and changes
 * no login state.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final LoginClickListener loginForm;

    DialogCancelListener(LoginClickListener loginForm) {
        this.loginForm = loginForm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
