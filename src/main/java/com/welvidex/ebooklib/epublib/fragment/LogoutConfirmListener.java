/*
 * Logout confirmation handler for one library account, identified by the LM_ID entry of the map it
 * is given. It marks the account logged out in the database. Only when the result is 1 does it
 * delete every content record of that library, both files and database rows, and clear the saved
 * id and login flag if this account was the current one. It then empties the form fields and tells
 * the fragment it is complete. Any other result, or any exception, shows the login-failure string
 * instead.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LoginClickListener loginForm;
    final HashMap accountData;

    LogoutConfirmListener(LoginClickListener loginForm, HashMap accountData) {
        this.loginForm = loginForm;
        this.accountData = accountData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            InnDatabaseHelper db = DbManager.getHelper(loginForm.fragment.getActivity());
            // A result of 1 is the only success case; any other value skips all cleanup below.
            int result = LibraryMasterDao.updateLogin(db, (String)this.accountData.get("LM_ID"), "N", "", "");
            if(result == 1) {
                // remove every downloaded book of this library account
                ArrayList<ContentRecord> rect = ContentDao.listByLibrary(db, (String)this.accountData.get("LM_ID"));
                if(rect != null && rect.size() > 0) {
                    for(int bookdb = 0; bookdb < rect.size(); ++bookdb) {
                        // For each record the files are removed first, then its content group
                        // rows, keyed by contentId and storageId.
                        BookDownloader.deleteContentFiles(this.loginForm.fragment.getActivity(), rect.get(bookdb));
                        ContentMasterDao.deleteContentGroup(DbManager.getHelper(this.loginForm.fragment.getActivity()), rect.get(bookdb).contentId, rect.get(bookdb).storageId);
                    }
                }

                // The saved id and login flag are cleared only when the logged-out account is the
                // current one, so logging out a different account keeps the active session.
                if(((String)this.accountData.get("LM_ID")).equals(AppPreferences.getId(this.loginForm.fragment.getActivity()))) {
                    AppPreferences.setId(this.loginForm.fragment.getActivity(), "");
                    AppPreferences.setLoginYn(this.loginForm.fragment.getActivity(), "N");
                }

                Toast.makeText(this.loginForm.fragment.getActivity(), R.string.noti_logout_success, Toast.LENGTH_LONG).show();
                this.loginForm.idField.setText("");
                this.loginForm.passwordField.setText("");
                this.loginForm.fragment.onComplete();
            } else {
                Toast.makeText(this.loginForm.fragment.getActivity(), R.string.noti_login_failed, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.loginForm.fragment.getActivity(), R.string.noti_login_failed, Toast.LENGTH_LONG).show();
        }

    }
}
