/*
 * Handles the library-version reply in the main login chain. An error code of exactly "0" means
 * success: the returned url is fetched through the fragment's apiService, and the returned version
 * goes to LibraryInfoCallback, which saves it once the library data arrives. A non-zero code shows
 * the server's message, while an empty body or a transport failure shows a fixed failure toast. In
 * each failure case the progress dialog is closed first if it is showing.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.widget.Toast;

import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryVersionCallback2 implements Callback<LibraryVersionForm> {
    /**
     * LibraryInfoCallback reads loginForm and userDb through its parent reference to reach the
     * form fields and the database.
     */
    final LoginClickListener loginForm;
    final InnDatabaseHelper userDb;

    LibraryVersionCallback2(LoginClickListener loginForm, InnDatabaseHelper userDb) {
        this.loginForm = loginForm;
        this.userDb = userDb;
    }

    @Override
    public void onResponse(Call<LibraryVersionForm> call, final Response<LibraryVersionForm> response1) {
        if(response1.body() != null) {
            LibraryVersionForm result = response1.body();
            if(!result.getErrorCode().equals("0")) {
                AppPreferences.writeLog(this.loginForm.fragment.getActivity(), "version faile ErrorCode : " + result.getErrorCode()+result.getErrorMsg());
                if(this.loginForm.fragment.progressDialog.isShowing()) {
                    this.loginForm.fragment.progressDialog.dismiss();
                }
                Toast.makeText(this.loginForm.fragment.getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else {
                final String url = result.getUrl();
                final String version = result.getVersion();
                // The progress dialog is not closed on this path; it stays up while the library
                // data loads.
                Call libCall = this.loginForm.fragment.apiService.fetchLibrary(url);
                libCall.enqueue(new LibraryInfoCallback(this, version));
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
