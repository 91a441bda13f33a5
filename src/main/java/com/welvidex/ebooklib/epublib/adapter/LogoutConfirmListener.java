/*
 * Logs a library out after the user confirms. It clears the login flag in the database, and the
 * rest runs only if exactly one row was updated. It then deletes that library's member rows and
 * each downloaded content's files and records, clears the current-library preferences when they
 * point at this library, and reports through the adapter's callback onComplete. Any other update
 * count shows a failure toast.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.db.MemberTable;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final LibraryListAdapter owner;
    final HashMap map;

    LogoutConfirmListener(LibraryListAdapter owner, HashMap map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            InnDatabaseHelper mStore = DbManager.getHelper(owner.context);
            int result = LibraryMasterDao.updateLogin(mStore, (String) map.get("LM_ID"), "N", "", "");

            if(result == 1) {
                // The content list is read before the member rows are deleted; member rows are
                // removed for both values 0 and 1 of the second argument.
                ArrayList<ContentRecord> list = ContentDao.listByLibrary(mStore, (String) map.get("LM_ID"));
                MemberTable.deleteByLibrary(mStore, 0, (String) map.get("LM_ID"));
                MemberTable.deleteByLibrary(mStore, 1, (String) map.get("LM_ID"));

                if (list != null) {
                    if ((list.size() > 0)) {
                        for (int i = 0; i < list.size(); i++) {
                            // For each record, files are deleted first, then the database group
                            // keyed by its contentId and storageId.
                            BookDownloader.deleteContentFiles(owner.context, list.get(i));
                            ContentMasterDao.deleteContentGroup(DbManager.getHelper(owner.context), list.get(i).contentId, list.get(i).storageId);
                        }
                    }
                }

                // Only the library currently selected in preferences is unselected; logging out a
                // different library leaves the selection as it is.
                if(((String) map.get("LM_ID")).equals(AppPreferences.getId(owner.context))) {
                    AppPreferences.setId(owner.context, "");
                    AppPreferences.setLoginYn(owner.context, "N");
                }

                Toast.makeText(owner.context, "인증해제 하였습니다.", Toast.LENGTH_LONG).show();
                owner.callback.onComplete();
            } else {
                Toast.makeText(owner.context, "인증해제 실패하였습니다.", Toast.LENGTH_LONG).show();
            }
        } catch(Exception e) {
            // Exceptions are only printed, so a failure midway keeps the deletions already done
            // and shows no toast.
            e.printStackTrace();
        }
    }

}
