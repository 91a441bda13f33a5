package com.welvidex.ebooklib.epublib.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;

import java.util.HashMap;

/**
 * Find-password button of the single-library login form: the password is found on the library's
 * own site, which opens in the browser.
 */
class FindPasswordClickListener implements View.OnClickListener {
    final LibraryLoginFragment fragment;

    FindPasswordClickListener(LibraryLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            HashMap<String, String> library = LibraryMasterDao.findLibrary(DbManager.getHelper(fragment.getContext()), null, fragment.getString(R.string.library_seq));
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(library.get("LM_SITE_URL"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
