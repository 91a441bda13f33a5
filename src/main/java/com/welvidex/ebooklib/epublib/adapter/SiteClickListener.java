/*
 * Click handler for library rows in b2c mode; the row and its button give the same result. A
 * logged-in library opens the logout dialog only if it is the one stored in preferences; otherwise
 * only a toast is shown. A logged-out library opens the login dialog, except for one hard-coded
 * id, which shows a toast and opens LM_SITE_URL with an ACTION_VIEW intent.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

class SiteClickListener implements View.OnClickListener {

    final LibraryListAdapter owner;

    SiteClickListener(LibraryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        v.getId();

        // b2c
        if(owner.items.get(position).get("LM_LOGIN_YN").equalsIgnoreCase("Y")) {
            // The comparison ignores case, and a null stored id never matches.
            if(owner.items.get(position).get("LM_ID").equalsIgnoreCase(AppPreferences.getId(owner.context))) {
                owner.showLogoutDialog(owner.items.get(position));
            } else {
                Toast.makeText(owner.context, "해당하는 기관을 선택해 주세요.", Toast.LENGTH_LONG).show();
            }
        } else {
            if(owner.items.get(position).get("LM_ID").equalsIgnoreCase("CBAI0000000021")) {
                Toast.makeText(owner.context, "해당도서관은 로그인후 이용해주시기 바랍니다.", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.items.get(position).get("LM_SITE_URL")));
                owner.context.startActivity(intent);
            } else {
                owner.showLoginDialog(owner.items.get(position));
            }
        }
    }

}
