/*
 * Handles the library version check started from LoginClickListener. On success it compares the
 * server's version with the one stored in preferences. A mismatch fetches fresh library info from
 * the returned URL and hands off to LibraryInfoResponseCallback, while a match logs in straight
 * away with the stored library row. The progress dialog is closed first on both the response and
 * the failure path.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.util.Log;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryVersionCallback implements Callback<LibraryVersionForm> {
  final LoginClickListener host;
  /**
   * Library row found before the check. LibraryInfoResponseCallback reads it to choose between
   * inserting and updating.
   */
  final HashMap libraryMap;
  final InnDatabaseHelper userSession;

  LibraryVersionCallback(LoginClickListener host, HashMap libraryMap, InnDatabaseHelper userSession) {
    this.host = host;
    this.libraryMap = libraryMap;
    this.userSession = userSession;
  }

  @Override
  public void onResponse(Call<LibraryVersionForm> call, Response<LibraryVersionForm> response) {
    // Dismissed before any branching, so the dialog closes whatever the outcome.
    if(this.host.fragment.progressDialog.isShowing()){
      this.host.fragment.progressDialog.dismiss();
    }
    // An empty body ends here with no toast or log entry.
    if(response.body()!=null) {
      LibraryVersionForm form = response.body();
      // Error code "0" means the check succeeded. The version compare ignores case, so "V2" and
      // "v2" count as the same.
      if(form.getErrorCode().equals("0")){
        if(!AppPreferences.getLibraryVersion(this.host.fragment.getActivity()).equalsIgnoreCase(form.getVersion())){
          String version = form.getVersion();
          this.host.fragment.apiService.fetchLibrary(form.getUrl()).enqueue(new LibraryInfoResponseCallback(this, version));
        } else {
          // The versions match, so the stored library row is reused without another request.
          HashMap<String, String> libraryMap = LibraryMasterDao.findLibrary(this.userSession, null,this.host.fragment.getActivity().getResources().getString(R.string.library_seq));
          String serviceCode = "";
          if(AppPreferences.getAppLoginMode(this.host.fragment.getActivity()).equals("only")) {
            serviceCode = this.host.idField.getText().toString();
          } else if(AppPreferences.getAppLoginMode(this.host.fragment.getActivity()).equals("company")) {
            serviceCode = this.host.companyField.getText().toString().trim() + "_" + this.host.idField.getText().toString();
          }
          this.host.fragment.requestLogin(libraryMap, serviceCode, this.host.passwordField.getText().toString(), DeviceIdentifier.getUdid(this.host.fragment.getActivity()));
        }
      } else {
        // The server's error code and message go to the log, and the message alone goes to a
        // toast.
        AppPreferences.writeLog(this.host.fragment.getActivity(),"version faile ErrorCode : " + form.getErrorCode() +  form.getErrorMsg());
        Toast.makeText(this.host.fragment.getActivity(),form.getErrorMsg(), Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onFailure(Call<LibraryVersionForm> call, Throwable t) {
    if(this.host.fragment.progressDialog.isShowing()){
      this.host.fragment.progressDialog.dismiss();
    }
    AppPreferences.writeLog(host.fragment.getActivity(),"로그인에 실패하였습니다. version call failure");
    Log.e("test", "onFailure"+t.getMessage());
    Toast.makeText(this.host.fragment.getActivity(), "DB확인에 실패하였습니다. 다시 시도해주세요." ,Toast.LENGTH_LONG).show();
  }
}
