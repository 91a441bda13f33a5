/*
 * Click handler that opens the loan list page inside the app. It scans MainActivity.menuItems for
 * an entry whose TITLE contains the loan-list label, written with or without a space. It wraps
 * that entry's URL in a login redirect for the saved library according to publishMode. The
 * container is then replaced by a LibraryFragment that gets the result as its URL argument. When
 * no entry matches, or anything throws, a toast says the library shelf cannot be found.
 */
package com.welvidex.ebooklib.epublib;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.fragment.LibraryFragment;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;

import java.util.HashMap;

class LoanListClickListener implements View.OnClickListener {
    final MainActivity activity;

    LoanListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            InnDatabaseHelper db = DbManager.getHelper(this.activity);
            HashMap libraryMaster = LibraryMasterDao.findLibrary(db, null, AppPreferences.getId(this.activity));
            String loanListUrl = "";
            // With an empty menu list nothing happens, not even the toast.
            if (MainActivity.menuItems.size() > 0) {
                // The loop does not stop at the first match, so the last matching entry wins; for
                // example, matches at indexes 1 and 4 give index 4's URL.
                for (int i = 0; i < MainActivity.menuItems.size(); i++) {
                    if (((String) ((HashMap) MainActivity.menuItems.get(i)).get("TITLE")).contains("대여목록") || ((String) ((HashMap) MainActivity.menuItems.get(i)).get("TITLE")).contains("대여 목록")) {
                        loanListUrl = (String) ((HashMap) MainActivity.menuItems.get(i)).get("URL");
                    }
                }
                if (loanListUrl.length() > 0) {
                    // This stays null when publishMode is not 1, 2 or 3, and the fragment then
                    // receives a null URL argument.
                    String loginUrl = null;
                    if (this.activity.publishMode == 1 || this.activity.publishMode == 3) {
                        if (Boolean.parseBoolean(this.activity.getString(R.string.dasan))) {
                            loginUrl = UrlBuilder.getLoginRedirectAspUrl((String) libraryMaster.get("LM_SITE_URL"), (String) libraryMaster.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(this.activity), loanListUrl, (String) libraryMaster.get("LM_HMAC_KEY"));
                        } else {
                            loginUrl = UrlBuilder.getLoginRedirectUrl((String) libraryMaster.get("LM_SITE_URL"), (String) libraryMaster.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(this.activity), loanListUrl, (String) libraryMaster.get("LM_HMAC_KEY"), Boolean.parseBoolean(this.activity.getString(R.string.server_api_ase)));
                        }
                    } else if (this.activity.publishMode == 2) {
                        loginUrl = UrlBuilder.getLoginRedirectIframeUrl((String) libraryMaster.get("LM_SITE_URL"), (String) libraryMaster.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(this.activity), loanListUrl, (String) libraryMaster.get("LM_HMAC_KEY"));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", loginUrl);
                    LibraryFragment nextFragment = new LibraryFragment();
                    nextFragment.setArguments(bundle);
                    // replace removes whatever fragment is currently in R.id.container; the
                    // transaction is not added to the back stack.
                    FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container, nextFragment);
                    ft.commit();
                    return;
                }
                Toast.makeText(this.activity, "내서재를 찾을수 없습니다.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "내서재를 찾을수 없습니다.", Toast.LENGTH_LONG).show();
        }
    }
}
