/*
 * Final step of the retry login chain. It matches LibraryInfoCallback, except that the library
 * record is keyed by the agency sequence carried by LibraryVersionRetryCallback rather than a
 * string resource. It reaches the form and the database through two parent hops, back to
 * DomainCheckCallback. The record is inserted or updated from the reply's info, the version is
 * saved and the record is read back. If it is present, the fragment's requestLogin is called with
 * a name built from the form fields, the password and the device id; otherwise a log line and a
 * toast report the failure.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.util.Log;
import android.widget.Toast;

import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryForm;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryInfoRetryCallback implements Callback<LibraryForm> {
    final LibraryVersionRetryCallback parent;
    final String version;

    LibraryInfoRetryCallback(LibraryVersionRetryCallback parent, String version) {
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
                // Keyed by the agency sequence from the domain check; this lookup only chooses
                // between insert and update.
                library = LibraryMasterDao.findLibrary(this.parent.parent.userDb, null, this.parent.agencySeq);

                // insert the library record when it is new, otherwise update it, then remember the version
                try {
                    if (library == null) {
                        AppPreferences.registerLibrary(this.parent.parent.userDb, info, "");
                    } else {
                        AppPreferences.updateMatchingLibrary(this.parent.parent.userDb, info);
                    }
                    AppPreferences.setLibraryVersion(this.parent.parent.loginForm.fragment.getActivity(), version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reading the record back makes login use what was stored, and a failed insert
                // leaves library null.
                library = LibraryMasterDao.findLibrary(this.parent.parent.userDb, null, this.parent.agencySeq);

                if(library != null) {
                    // Name rule: mode "only" sends the id field, and mode "company" sends the
                    // trimmed company field, an underscore and the id, so "abc " plus "kim"
                    // becomes "abc_kim". Other modes send an empty string.
                    if(AppPreferences.getAppLoginMode(this.parent.parent.loginForm.fragment.getActivity()).equals("only")) {
                        name = this.parent.parent.loginForm.idField.getText().toString();
                    } else if(AppPreferences.getAppLoginMode(this.parent.parent.loginForm.fragment.getActivity()).equals("company")) {
                        name = this.parent.parent.loginForm.companyField.getText().toString().trim() + "_" + this.parent.parent.loginForm.idField.getText().toString();
                    }
                    this.parent.parent.loginForm.fragment.requestLogin(library, name, this.parent.parent.loginForm.passwordField.getText().toString(), DeviceIdentifier.getUdid(this.parent.parent.loginForm.fragment.getActivity()));
                } else {
                    AppPreferences.writeLog(this.parent.parent.loginForm.fragment.getActivity(), "loginfaile 도서관 db업데이트 실패");
                    Toast.makeText(this.parent.parent.loginForm.fragment.getActivity(), "도서관을 찾을수 없습니다", Toast.LENGTH_LONG).show();
                }
            } else {
                AppPreferences.writeLog(this.parent.parent.loginForm.fragment.getActivity(), "login faile info null");
                Toast.makeText(this.parent.parent.loginForm.fragment.getActivity(), "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        } else {
            AppPreferences.writeLog(this.parent.parent.loginForm.fragment.getActivity(), "login faile response = " + response1.toString());
            Toast.makeText(this.parent.parent.loginForm.fragment.getActivity(), "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<LibraryForm> call, Throwable t) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.e("LoginFail", String.valueOf(t.getMessage()));
        AppPreferences.writeLog(this.parent.parent.loginForm.fragment.getActivity(), "도서관 정보 확인 실패 로그인에 실패하였습니다. library info failure");
        Toast.makeText(this.parent.parent.loginForm.fragment.getActivity(), "도서관 정보를 확인할수 없어 로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
    }
}
