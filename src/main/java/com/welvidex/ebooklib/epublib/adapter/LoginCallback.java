/*
 * Handles the login reply for one library row. On error code "0" it marks the library logged in
 * within the database, makes it the current library in preferences and notifies the adapter's
 * callback through onRelease. Any other code shows the server's error message. A null body or a
 * network failure shows a generic error toast.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.util.Log;
import android.widget.Toast;

import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LoginForm;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback<LoginForm> {

    final LibraryListAdapter owner;
    final String userId;
    final HashMap map;

    LoginCallback(LibraryListAdapter owner, String userId, HashMap map) {
        this.owner = owner;
        this.userId = userId;
        this.map = map;
    }

    @Override
    public void onResponse(Call<LoginForm> call, Response<LoginForm> response) {
        LoginForm result = response.body();
        // Retrofit gives a null body for non-2xx responses, so those are reported like a failure.
        if(result == null) {
            Toast.makeText(owner.context, "인증하는 중 에러가 발생하였습니다.", Toast.LENGTH_LONG).show();
            return;
        }

        if(result.getError_code().equals("0")) {
            try {
                InnDatabaseHelper mStore = DbManager.getHelper(owner.context);
                // Prefers the user id returned by the server and falls back to the one typed in
                // the dialog.
                String userID = userId;
                if(result.getUserId() != null) {
                    userID = result.getUserId();
                }

                // The reply's error message is passed along with the "Y" flag and the chosen user
                // id.
                LibraryMasterDao.updateLogin(mStore, (String) map.get("LM_ID"), "Y", result.getError_msg(), userID);

                AppPreferences.setId(owner.context, (String) map.get("LM_ID"));
                AppPreferences.setLoginYn(owner.context, "Y");

                Toast.makeText(owner.context, "인증에 성공하였습니다.", Toast.LENGTH_LONG).show();
                owner.callback.onRelease();
            } catch(Exception e) {
                // A database or preference failure is only printed, so no toast appears and
                // onRelease is not called.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(owner.context, result.getError_msg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<LoginForm> call, Throwable throwable) {
        Log.e("login", String.valueOf(throwable.getMessage()), throwable);
        Toast.makeText(owner.context, "인증하는 중 에러가 발생하였습니다.", Toast.LENGTH_LONG).show();
    }

}
