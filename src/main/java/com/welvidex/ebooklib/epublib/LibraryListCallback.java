/*
 * Applies a freshly fetched library list for the downloading screen, reached when
 * LibraryVersionCallback finds a new list version. Each entry is inserted into or updated in the
 * local library table; then the new version is saved and, if the book's order is already stored,
 * message 12 goes to the screen's handler. It then looks up the book's own library: if that
 * library is absent, the screen gets message 13 and exits; otherwise the member sequence and
 * library title are stored and book authorization is requested. Shared state is the static
 * DownloadingActivity.bookInfo and nParam, plus the parent's db and tag.
 */
package com.welvidex.ebooklib.epublib;

import android.os.Message;
import android.util.Log;

import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryXmlListForm;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryListCallback implements Callback<LibraryXmlListForm> {
    final LibraryVersionCallback parent;
    final String version;

    /**
     * version is the list version reported by the version check; it is saved only after every
     * entry has been applied.
     */
    LibraryListCallback(LibraryVersionCallback parent, String version) {
        this.parent = parent;
        this.version = version;
    }

    @Override
    public void onResponse(Call<LibraryXmlListForm> call,
                           Response<LibraryXmlListForm> response) {

        LibraryXmlListForm list = response.body();
        if (list != null) {


            List<Info> infoList  = list.getInfoList();
            // An exception on any entry abandons the remaining entries and skips saving the
            // version, so the next version check still sees a mismatch and fetches the list again;
            // the library lookup below runs regardless.
            try
            {
                for (int i = 0; i<infoList.size(); i++) {
                    Info info = infoList.get(i);

                    // Entries with no etc_info value get the default XML.
                    if (info.getEtc_info() == null || info.getEtc_info().equals("")) {
                        info.setEtc_info("XML");
                    }

                    // Only for the select tag: the saved id and login flag are cleared when the
                    // signed-in user's id matches this entry and the entry's display flag passes
                    // the check.
                    if (parent.tag.equalsIgnoreCase("select")) {
                        String userId = AppPreferences.getId(parent.activity.mContext);
                        if (userId.equals(info.getId()) && info.getApp_disp_yn().equalsIgnoreCase("")) {
                            AppPreferences.setId(parent.activity.mContext, "");
                            AppPreferences.setLoginYn(parent.activity.mContext, "");
                        }
                    }

                    // Entries not yet known by id are inserted and tagged with the book's member
                    // sequence; known ones are updated in place.
                    if (LibraryMasterDao.findLibrary(parent.db, null, info.getId()) == null) {
                        AppPreferences.registerLibrary(parent.db, info, DownloadingActivity.bookInfo.getMemSeq());
                    } else {
                        AppPreferences.updateMatchingLibrary(parent.db, info);
                    }
                }

                AppPreferences.setLibraryXmlVersion(parent.activity.mContext, version);

                // Unlike the version callback, sending message 12 here does not skip the library
                // check and authorization request that follow.
                if (ContentDao.existsByOrderSeq(parent.db, DownloadingActivity.bookInfo.getOrderSeq())) {
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = DownloadingActivity.bookInfo.getOrderSeq();

                    parent.activity.resultHandler.sendMessage(msg);
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // The check runs after the loop, so a library added by this very list counts as found.
            if (LibraryMasterDao.findLibrary(parent.db, null, DownloadingActivity.bookInfo.getLibSeq()) == null) {
                Message msg = new Message();
                msg.what = 13;
                msg.obj = "도서관 정보가 확인되지 않았습니다. 다시 시도해주세요.";

                parent.activity.resultHandler.sendMessage(msg);
                parent.activity.exitActivity();
            } else {

                HashMap<String, String> libMap =
                        LibraryMasterDao.findLibrary(parent.db, null, DownloadingActivity.bookInfo.getLibSeq());

                try
                {
                    LibraryMasterDao.updateMemSeq(parent.db, DownloadingActivity.bookInfo.getLibSeq(), DownloadingActivity.bookInfo.getMemSeq());

                    DownloadingActivity.bookInfo.setLibraryTitle(libMap.get("LM_TITLE"));
                    DownloadingActivity.bookInfo.setLibraryInfo(libMap.get(""));
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                parent.activity.requestBookAuth(DownloadingActivity.bookInfo, DownloadingActivity.nParam);

            }

        } else {

            Message msg = new Message();
            msg.what = 13;
            msg.obj = "도서관 정보 조회에 실패하였습니다. 다시 시도해주세요.";

            parent.activity.resultHandler.sendMessage(msg);
            parent.activity.exitActivity();
        }
    }

    @Override
    public void onFailure(Call<LibraryXmlListForm> call, Throwable t) {
        Log.e("DownActivity", "lsit msg : " + t.getMessage());
        Message msg = new Message();
        msg.what = 13;
        msg.obj = "도서관 정보 조회에 실패하였습니다. 다시 시도해주세요.";

        parent.activity.resultHandler.sendMessage(msg);
        parent.activity.exitActivity();
    }
}
