/*
 * Positive-button handler for the login dialog. At click time it reads the typed id, trimmed, and
 * the password, untrimmed, then passes them to LibraryListAdapter.login for the library in map,
 * along with the device id from DeviceIdentifier.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welvidex.ebooklib.common.download.DeviceIdentifier;

import java.util.HashMap;

class LoginConfirmListener implements DialogInterface.OnClickListener {

    final EditText passwordInput;
    final EditText nameInput;
    final LibraryListAdapter owner;
    final HashMap map;

    LoginConfirmListener(LibraryListAdapter owner, HashMap map, EditText nameInput, EditText passwordInput) {
        this.owner = owner;
        this.map = map;
        this.nameInput = nameInput;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.login(map, nameInput.getText().toString().trim(), passwordInput.getText().toString(), DeviceIdentifier.getUdid(owner.context));
    }

}
