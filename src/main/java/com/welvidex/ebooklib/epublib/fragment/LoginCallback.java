/*
 * Receives the reply to the login request that requestLogin sends. A reply counts as success when
 * its body is present and its error code is absent or "0"; then the library row named by LM_ID is
 * marked logged in, preferences are updated and the fragment's onRelease reports success. Any
 * other reply, or a transport failure, closes the progress dialog, writes a log line and shows the
 * failure toast, and a server error message is also shown in a dialog.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LoginForm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

class LoginCallback implements Callback<LoginForm> {
    /**
     * The URL-encoded user id from requestLogin, not the raw field text.
     */
    final String id;
    final String authCode;
    /**
     * The library row map from requestLogin; only LM_ID is read from it here.
     */
    final HashMap params;
    final LibraryLoginFragment fragment;

    LoginCallback(LibraryLoginFragment fragment, String id, String authCode, HashMap params) {
        this.fragment = fragment;
        this.id = id;
        this.authCode = authCode;
        this.params = params;
    }

    /** 로그인 결과 */
    @Override
    public void onResponse(Call<LoginForm> call, Response<LoginForm> responseXm) {
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        // Retrofit leaves the body null for a non-2xx response, which sends it to the failure
        // branch.
        LoginForm loginForm = responseXm.body();
        if (loginForm != null && (loginForm.getError_code() == null || loginForm.getError_code().equalsIgnoreCase("0"))) {
            if (fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            try {
                InnDatabaseHelper helper = DbManager.getHelper(fragment.getContext());
                String loginYn = "Y";
                String loginAuthMsg = loginForm.getError_msg();
                // The server's error_msg is saved as the auth message, and the return value is the
                // number of rows updated; zero means no row matched LM_ID, so the failure toast is
                // shown even though the server accepted the login.
                int param = LibraryMasterDao.updateLogin(helper, (String) params.get("LM_ID"), loginYn, loginAuthMsg, id);
                if (param > 0) {
                    // Preferences keep the library's LM_ID, not the user id, together with the "Y"
                    // flag.
                    AppPreferences.setId(fragment.getContext(), (String) params.get("LM_ID"));
                    AppPreferences.setLoginYn(fragment.getContext(), "Y");
                    Toast.makeText(fragment.getContext(), R.string.noti_login_success, Toast.LENGTH_LONG).show();
                    fragment.onRelease();
                }
                /** 패킷은 성공 데이터베이스 업데이트 실패 */
                else {
                    AppPreferences.writeLog(fragment.getContext(), "DB update File!");
                    Toast.makeText(fragment.getContext(), R.string.noti_login_failed, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /** 응답 실패 */
        else {
            // Only the id goes to the log; the auth code is masked.
            AppPreferences.writeLog(fragment.getContext(), "id : " + id + " auth ****");
            Toast.makeText(fragment.getContext(), R.string.noti_login_failed, Toast.LENGTH_LONG).show();

            if (loginForm != null && loginForm.getError_msg() != null) {
                String error = loginForm.getError_msg();
                // One fixed substring is removed from the server message before the help text is
                // appended on a new line.
                error = error.replace("(LSHECM_API_M00.POS(\\\"34000\\\"))", "");
                error = error + "\n" + fragment.getContext().getResources().getString(R.string.login_help_msg2_2);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setMessage(error)
                        .setCancelable(false)
                        .setNegativeButton(fragment.getContext().getResources().getString(R.string.cancel), new LoginErrorCancelListener(this));
                builder.setTitle(R.string.dialog_title_info);
                builder.show();
            }
        }
    }


    @Override
    public void onFailure(Call<LoginForm> call, Throwable t) {
        // Retrofit calls this for network errors and for replies that cannot be converted; no
        // retry is made.
        Log.e("test", "onFailure" + t.getMessage());
        if(fragment.progressDialog.isShowing()){
            fragment.progressDialog.dismiss();
        }
        AppPreferences.writeLog(fragment.getContext(), "getLogin Faile" + t.getMessage());
        Toast.makeText(fragment.getContext(), R.string.noti_login_failed, Toast.LENGTH_LONG).show();
    }
}
