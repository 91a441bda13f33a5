/*
 * Click handler for library rows in b2b mode; it finds the item from the position in the view's
 * tag. A click on the body of a logged-in library row makes that library current in preferences
 * and calls onRelease; otherwise it opens the login dialog. The button opens the logout dialog or
 * the login dialog, depending on LM_LOGIN_YN.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.view.View;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

class RowClickListener implements View.OnClickListener {

    final LibraryListAdapter owner;

    RowClickListener(LibraryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        int id = v.getId();

        if(id == R.id.rootView) {
            if(owner.items.get(position).get("LM_LOGIN_YN").equalsIgnoreCase("Y")) {
                AppPreferences.setId(owner.context, owner.items.get(position).get("LM_ID"));
                AppPreferences.setLoginYn(owner.context, "Y");
                owner.callback.onRelease();
            } else {
                owner.showLoginDialog(owner.items.get(position));
            }
        } else if(id == R.id.btn_library) {
            if(owner.items.get(position).get("LM_LOGIN_YN").equalsIgnoreCase("Y")) {
                owner.showLogoutDialog(owner.items.get(position));
            } else {
                owner.showLoginDialog(owner.items.get(position));
            }
        }
    }

}
