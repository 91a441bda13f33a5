/*
 * Turns push-message broadcasts into UI actions on MainActivity. Each broadcast carries an action
 * name and an FCMForm under FCM_MAP. The library row for the saved library ID is loaded first.
 * Rental messages open the auto-loan dialog. Delete messages switch to a menu section and start an
 * automatic download of the order. QNA, notice and new-book messages build a login-redirect URL to
 * the linked page and show a dialog whose confirm button receives it. Token refresh calls
 * MainActivity.runDelayed.
 */
package com.welvidex.ebooklib.epublib;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.retrofit.XmlForm.FCMForm;

import java.util.HashMap;

class FcmMessageReceiver extends BroadcastReceiver {
    final MainActivity activity;

    FcmMessageReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // One outer catch covers every branch, so a null action, or a missing form or library row
        // in a branch that reads it, ends handling with only a stack trace.
        try {
            final String intentAction = intent.getAction();
            final FCMForm fcmForm = (FCMForm) intent.getSerializableExtra("FCM_MAP");
            InnDatabaseHelper db = DbManager.getHelper(activity);
            // The library saved in preferences is the default; the QNA, notice and new-book
            // branches may swap it for the message's own library.
            HashMap map = LibraryMasterDao.findLibrary(db, null, AppPreferences.getId(activity));
            if (intentAction.equals("ACTION_FCM_MSG_RENTAL")) {
                // A message without an order number is ignored.
                if (fcmForm.getOrderNo() != null) {
                    try {
                        activity.showAutoLoanDialog(fcmForm, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (intentAction.equals("ACTION_FCM_MSG_DELETE")) {
                if (fcmForm.getOrderNo() != null) {
                    // The first entry of MainActivity.menuItems supplies the title for section 2
                    // before the download for that order starts.
                    activity.showSection(2, (String) ((HashMap) MainActivity.menuItems.get(0)).get("TITLE"));
                    activity.autoDownloadOrder(fcmForm.getOrderNo());
                }
            } else if (intentAction.equals("ACTION_FCM_MSG_QNA")) {
                // When the message belongs to a library other than the saved one, that library's
                // row is loaded, so the site URL, member sequence and HMAC key match the message.
                if (!AppPreferences.getId(activity).equals(fcmForm.getLibraryNo())) {
                    map = LibraryMasterDao.findLibrary(db, null, fcmForm.getLibraryNo());
                }
                // The link is plain concatenation; for example, site value "S/" and link "a/b"
                // give "S/a/b", so any separating slash must come from the data.
                String link = ((String) map.get("LM_SITE_URL")) + fcmForm.getLinkUrl();
                String url = "";
                // publishMode picks the redirect style. Modes 1 and 3 use a login redirect whose
                // builder depends on the dasan resource, mode 2 uses the iframe redirect, and any
                // other mode leaves url empty.
                if (activity.publishMode == 1 || activity.publishMode == 3) {
                    // Boolean.parseBoolean is true only for the text "true", ignoring case, so any
                    // other resource value selects the else path.
                    if (Boolean.parseBoolean(activity.getString(R.string.dasan))) {
                        url = UrlBuilder.getLoginRedirectAspUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"));
                    } else {
                        url = UrlBuilder.getLoginRedirectUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"), Boolean.parseBoolean(activity.getString(R.string.server_api_ase)));
                    }
                } else if (activity.publishMode == 2) {
                    url = UrlBuilder.getLoginRedirectIframeUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"));
                }

                // The confirm listener gets this value, which is an empty string when publishMode
                // is not 1, 2 or 3.
                final String qnaUrl = url;
                new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle("QNA").setMessage(fcmForm.getMemId() + "님이 " + ((String) map.get("LM_TITLE")) + "에 접수한 문의글에답변이 게시되었습니다.").setNegativeButton("닫기", new QnaCloseClickListener(this)).setPositiveButton("확인", new QnaConfirmClickListener(this, qnaUrl)).show();
            } else if (intentAction.equals("ACTION_FCM_MSG_NOTICE")) {
                // The library choice, link building and publishMode rules are the same as in the
                // QNA branch; only the dialog title, text and listeners differ.
                if (!AppPreferences.getId(activity).equals(fcmForm.getLibraryNo())) {
                    map = LibraryMasterDao.findLibrary(db, null, fcmForm.getLibraryNo());
                }
                String link = ((String) map.get("LM_SITE_URL")) + fcmForm.getLinkUrl();
                String url = "";
                if (activity.publishMode == 1 || activity.publishMode == 3) {
                    if (Boolean.parseBoolean(activity.getString(R.string.dasan))) {
                        url = UrlBuilder.getLoginRedirectAspUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"));
                    } else {
                        url = UrlBuilder.getLoginRedirectUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"), Boolean.parseBoolean(activity.getString(R.string.server_api_ase)));
                    }
                } else if (activity.publishMode == 2) {
                    url = UrlBuilder.getLoginRedirectIframeUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"));
                }

                new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle("공지사항").setMessage(((String) map.get("LM_TITLE")) + "이 게시되었습니다").setNegativeButton("닫기", new NoticeCloseClickListener(this)).setPositiveButton("확인", new NoticeConfirmClickListener(this, url)).show();
            } else if (intentAction.equals("ACTION_FCM_MSG_NEWBOOK")) {
                // The same rules as the notice branch; here DismissClickListener handles the close
                // button and NewBookConfirmClickListener the confirm button.
                if (!AppPreferences.getId(activity).equals(fcmForm.getLibraryNo())) {
                    map = LibraryMasterDao.findLibrary(db, null, fcmForm.getLibraryNo());
                }
                String link = ((String) map.get("LM_SITE_URL")) + fcmForm.getLinkUrl();
                String url = "";
                if (activity.publishMode == 1 || activity.publishMode == 3) {
                    if (Boolean.parseBoolean(activity.getString(R.string.dasan))) {
                        url = UrlBuilder.getLoginRedirectAspUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"));
                    } else {
                        url = UrlBuilder.getLoginRedirectUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"), Boolean.parseBoolean(activity.getString(R.string.server_api_ase)));
                    }
                } else if (activity.publishMode == 2) {
                    url = UrlBuilder.getLoginRedirectIframeUrl((String) map.get("LM_SITE_URL"), (String) map.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(activity), link, (String) map.get("LM_HMAC_KEY"));
                }

                new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle("신간 알림").setMessage(map.get("LM_TITLE") + "도서가 입고되었습니다").setNegativeButton("닫기", new DismissClickListener(this)).setPositiveButton("확인", new NewBookConfirmClickListener(this, url)).show();
            } else if (intentAction.equals("ACTION_FCM_TOKEN_REFRESH")) {
                // This action reads neither the form nor the library row; it only hands off to
                // MainActivity.runDelayed.
                activity.runDelayed();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
