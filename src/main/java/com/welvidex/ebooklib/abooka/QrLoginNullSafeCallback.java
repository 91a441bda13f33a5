/*
 * Completes a QR login from the library information reply, reading info inside the guarded block.
 * If the library is missing from the library master table, it is inserted along with its login
 * labels as JSON; otherwise its login fields are updated. Then the login flag and current library
 * id are stored and MainActivity replaces this activity. Any exception during these steps, or a
 * failed call, shows a QR login failure toast and finishes the activity.
 */
package com.welvidex.ebooklib.abooka;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.MainActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.Label;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryForm;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class QrLoginNullSafeCallback implements Callback<LibraryForm> {
        final AbookaImportEbook_Activity activity;
        /**
         * Library number used for the lookup, the update and the stored current id.
         */
        final String libSeq;
        /**
         * Member number, passed twice to both insertLibrary and updateLogin.
         */
        final String memSeq;

        QrLoginNullSafeCallback(AbookaImportEbook_Activity activity, String libSeq, String memSeq) {
            this.activity = activity;
            this.libSeq = libSeq;
            this.memSeq = memSeq;
        }


        @Override
        public void onResponse(Call<LibraryForm> call, Response<LibraryForm> response) {
            // A null body skips everything: no toast is shown and the activity is not finished.
            if (response.body() != null) {

                // Any exception here is printed, a toast is shown and the activity finishes.
                try {

                    // Because info is read inside the try, a failure reading it also reaches the
                    // toast-and-finish branch; a null info throws only on the insert path.
                    Info info = response.body().getInfo();
                    InnDatabaseHelper db = DbManager.getHelper(activity);
                    if (LibraryMasterDao.findLibrary(db, null, libSeq) == null) { //로그인 목록에 도서관이 등록 안된경우
                        // Each label becomes an object with order, type and text; a JSONException
                        // is printed and the partly filled object is still appended.
                        List<Label> labels = info.getLogin_ui().getLabel();
                        JSONArray labelJSONArray = new JSONArray();
                        for (Label label : labels) {

                            JSONObject labelJSONObject = new JSONObject();
                            try {
                                labelJSONObject.put("order", label.getOrder());
                                labelJSONObject.put("type", label.getType());
                                labelJSONObject.put("text", label.getText());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            labelJSONArray.put(labelJSONObject);
                        }
                        String labelsJSONString = labelJSONArray.toString();

                        // The site URL gains a trailing slash when it lacks one, so a site ending
                        // in "/lib" is stored as "/lib/".
                        LibraryMasterDao.insertLibrary(
                                db,
                                null,
                                info.getId(),
                                info.getTitle(),
                                info.getHmac_key(),
                                info.getLogo_url(),
                                info.getSite_url().endsWith("/") ? info.getSite_url() : info.getSite_url() + "/",
                                info.getGnb_color(),
                                info.getTitle_color(),
                                info.getRollover_color(),
                                info.getRollout_color(),
                                "Y",
                                memSeq,
                                info.getClosing_yn(),
                                info.getApp_disp_yn(),
                                memSeq,
                                info.getEtc_info(),
                                info.getGbi_yn(),
                                info.getLogin_ui().getType(),
                                labelsJSONString);

                    } else {//로그인 목록에 도서관이 등록 된경우
                        // An already registered library only has its login fields set to "Y" and
                        // the member number.
                        LibraryMasterDao.updateLogin(db, libSeq, "Y", memSeq, memSeq);
                    }




                    // The login flag and current id are saved before MainActivity starts, and only
                    // after the database step succeeds.
                    AppPreferences.setLoginYn(activity, "Y");
                    AppPreferences.setId(activity, libSeq);



                    Log.e("qrlogin", "update");
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                    activity.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "QR로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }
        }

        @Override
        public void onFailure(Call<LibraryForm> call, Throwable t) {

            // String.valueOf keeps the log call working when the throwable has no message, logging
            // "null".
            Log.e("QRLogin",String.valueOf(t.getMessage()));

            Toast.makeText(activity, "QR로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
