/*
 * Final step of the main login chain: it receives the library data fetched by
 * LibraryVersionCallback2 and turns it into a login request. The library is looked up in the local
 * database by the library_seq string resource, then registered or updated from the reply's info,
 * and the new version is saved. The record is then looked up again. If it is found, the fragment's
 * requestLogin gets that record, a user name built from the form, the password and the device id.
 * Missing data or a failed call is logged and shown as a toast.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.util.Log;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryForm;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryInfoCallback implements Callback<LibraryForm> {
    final LibraryVersionCallback2 parent;
    final String version;

    LibraryInfoCallback(LibraryVersionCallback2 parent, String version) {
        this.parent = parent;
        this.version = version;
    }

    @Override
    public void onResponse(Call<LibraryForm> call, final Response<LibraryForm> response1) {
        if(response1 != null && response1.body() != null) {
            Info info = response1.body().getInfo();
            if(info != null) {
                String name = "";
                HashMap<String, String> library = null;
                // This first lookup only chooses between insert and update; the second lookup
                // below replaces its result.
                library = LibraryMasterDao.findLibrary(this.parent.userDb, null, this.parent.loginForm.fragment.getActivity().getResources().getString(R.string.library_seq));

                // insert the library record when it is new, otherwise update it, then remember the version
                try {
                    if (library == null) {
                        AppPreferences.registerLibrary(this.parent.userDb, info, "");
                    } else {
                        AppPreferences.updateMatchingLibrary(this.parent.userDb, info);
                    }
                    AppPreferences.setLibraryVersion(this.parent.loginForm.fragment.getActivity(), version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reading the record back makes the login use the stored record, and a failed
                // insert shows up here as null.
                library = LibraryMasterDao.findLibrary(this.parent.userDb, null, this.parent.loginForm.fragment.getActivity().getResources().getString(R.string.library_seq));

                if(library != null) {
                    // Login mode picks the user name: "only" sends the id field as typed, while
                    // "company" joins the trimmed company field and the id with an underscore, so
                    // "abc " and "kim" give "abc_kim". Any other mode sends an empty name.
                    if(AppPreferences.getAppLoginMode(this.parent.loginForm.fragment.getActivity()).equals("only")) {
                        name = this.parent.loginForm.idField.getText().toString();
                    } else if(AppPreferences.getAppLoginMode(this.parent.loginForm.fragment.getActivity()).equals("company")) {
                        name = this.parent.loginForm.companyField.getText().toString().trim() + "_" + this.parent.loginForm.idField.getText().toString();
                    }
                    this.parent.loginForm.fragment.requestLogin(library, name, this.parent.loginForm.passwordField.getText().toString(), DeviceIdentifier.getUdid(this.parent.loginForm.fragment.getActivity()));
                } else {
                    AppPreferences.writeLog(this.parent.loginForm.fragment.getActivity(), "loginfaile 도서관 db업데이트 실패");
                    Toast.makeText(this.parent.loginForm.fragment.getActivity(), "도서관을 찾을수 없습니다", Toast.LENGTH_LONG).show();
                }
            } else {
                AppPreferences.writeLog(this.parent.loginForm.fragment.getActivity(), "login faile info null");
                Toast.makeText(this.parent.loginForm.fragment.getActivity(), "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        } else {
            AppPreferences.writeLog(this.parent.loginForm.fragment.getActivity(), "login faile response = " + response1.toString());
            Toast.makeText(this.parent.loginForm.fragment.getActivity(), "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(Call<LibraryForm> call, Throwable t) {
        // String.valueOf turns a null message into the text "null" instead of throwing inside the
        // log call.
        Log.e("LoginFail", String.valueOf(t.getMessage()));
        AppPreferences.writeLog(this.parent.loginForm.fragment.getActivity(), "도서관 정보 확인 실패 로그인에 실패하였습니다. library info failure");
        Toast.makeText(this.parent.loginForm.fragment.getActivity(), "도서관 정보를 확인할수 없어 로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
    }
}
