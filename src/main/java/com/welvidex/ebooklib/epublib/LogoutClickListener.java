/*
 * Logs out the library whose id is params LM_ID once the user confirms. The login row is set to N
 * with two empty strings, and only a single updated row starts cleanup: downloaded files and DRM
 * licences of that library's contents, extra storages, the saved login, and in publishMode 3 the
 * library row itself. It then shows the settings section. An exception stops the remaining steps,
 * and changes already made stay in place.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.db.StorageMasterDao;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.fragment.SettingsFragment;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final HashMap params;

    LogoutClickListener(MainActivity mainActivity, HashMap paramMap) {
        activity = mainActivity;
        params = paramMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            InnDatabaseHelper helper = DbManager.getHelper(activity);
            // Returns the number of rows changed for this LM_ID.
            int updatedRows = LibraryMasterDao.updateLogin(helper,
                    (String) params.get("LM_ID"), "N", "", "");


            // Zero rows, an unknown id for example, or more than one row both end in the failure
            // toast.
            if (updatedRows == 1) {

                ArrayList<ContentRecord> contentList = ContentDao.listByLibrary(helper, (String) params.get("LM_ID"));

                if (contentList != null && contentList.size() > 0) {
                    for (int cCnt = 0; cCnt < contentList.size(); cCnt++) {
                        // For each content of the library the files are deleted first, then its
                        // licence is written back by orderSeq.
                        BookDownloader.deleteContentFiles(activity, contentList.get(cCnt));
                        ContentMasterDao.updateDrmLicenseByOrderSeq(DbManager.getHelper(activity), contentList.get(cCnt).orderSeq, contentList.get(cCnt).drmLicense);
                    }
                }

                // remove every storage except the one with id 1
                ArrayList<HashMap<String, String>> storageList = StorageMasterDao.selectAllStorage(helper, null);
                // With a single storage nothing is deleted, whatever its id; ids 1, 3 and 4 leave
                // only 1. A non-numeric SM_STORAGE_ID throws and ends the logout in the catch.
                if (storageList != null && storageList.size() > 1) {
                    for (int sCnt = 0; sCnt < storageList.size(); sCnt++) {
                        int storageId = Integer.parseInt(storageList.get(sCnt).get("SM_STORAGE_ID"));
                        if (storageId != 1) {
                            StorageMasterDao.deleteStorage(helper, storageId);
                        }
                    }
                }

                // The saved id and login flag are cleared only when the logged-out library is the
                // one currently saved.
                if (((String) params.get("LM_ID")).equals(AppPreferences.getId(activity))) {
                    AppPreferences.setId(activity, "");
                    AppPreferences.setLoginYn(activity, "N");
                }

                if (activity.publishMode == 3) {
                    LibraryMasterDao.deleteLibrary(helper, (SQLiteDatabase) null, (String) params.get("LM_ID"));
                }

                AppPreferences.setShowGuideImage(activity, true);
                Toast.makeText(activity, R.string.noti_logout_success, Toast.LENGTH_LONG).show();
                // The section and title change before the settings fragment replaces the
                // container.
                activity.runDelayed();

                activity.showSection(4, activity.getString(R.string.library_setting));
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container, new SettingsFragment());
                ft.commit();

            } else {
                Toast.makeText(activity, R.string.noti_login_failed, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
