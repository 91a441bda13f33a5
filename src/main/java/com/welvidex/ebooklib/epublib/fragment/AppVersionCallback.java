/*
 * Reacts to the answer of a library-version request made while logging in. A body whose error code
 * is "0" supplies a url and a version. The url is fetched through the fragment's apiService, and
 * the version is handed to the LibraryUpdateResponseCallback that receives that reply. Any other
 * code, an empty body or a transport failure ends the chain with a toast, after the fragment's
 * progress dialog is closed if it is showing.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.widget.Toast;

import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AppVersionCallback implements Callback<LibraryVersionForm> {
    final LoginClickListener loginForm;
    final InnDatabaseHelper userDb;

    AppVersionCallback(LoginClickListener loginForm, InnDatabaseHelper userDb) {
        this.loginForm = loginForm;
        this.userDb = userDb;
    }

    @Override
    public void onResponse(Call<LibraryVersionForm> call, final Response<LibraryVersionForm> response1) {
        if(response1.body() != null) {
            LibraryVersionForm result = response1.body();
            // Error codes are compared as strings, so only the exact text "0" counts as success;
            // for any other code the server's message is logged and shown unchanged.
            if(!result.getErrorCode().equals("0")) {
                AppPreferences.writeLog(this.loginForm.fragment.getActivity(), "version faile ErrorCode : " + result.getErrorCode()+result.getErrorMsg());
                if(this.loginForm.fragment.progressDialog.isShowing()) {
                    this.loginForm.fragment.progressDialog.dismiss();
                }
                Toast.makeText(this.loginForm.fragment.getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else {
                final String url = result.getUrl();
                final String version = result.getVersion();
                // The progress dialog is left open on this path; only the failure branches close
                // it.
                Call libCall = this.loginForm.fragment.apiService.fetchLibrary(url);
                libCall.enqueue(new LibraryUpdateResponseCallback(this, version));
            }
        } else {
            if(this.loginForm.fragment.progressDialog.isShowing()) {
                this.loginForm.fragment.progressDialog.dismiss();
            }

            Toast.makeText(this.loginForm.fragment.getActivity(), "로그인에 실패하였습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(Call<LibraryVersionForm> call, Throwable t) {
        if(this.loginForm.fragment.progressDialog.isShowing()) {
            this.loginForm.fragment.progressDialog.dismiss();
        }

        Toast.makeText(this.loginForm.fragment.getActivity(), "로그인에 실패하였습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
    }
}
