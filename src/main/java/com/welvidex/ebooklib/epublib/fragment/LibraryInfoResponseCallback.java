/*
 * Handles the reply to the library info request that LibraryVersionCallback sends when the stored
 * library version differs from the server's. It saves the returned library info into the user
 * database and records the new version. It then reads the library row back by the library_seq
 * resource and starts the login through the fragment's requestLogin, using the form fields of the
 * LoginClickListener reached through host.host. Each failure path ends in a log entry and a toast
 * instead of a login.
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

class LibraryInfoResponseCallback implements Callback<LibraryForm> {
  final LibraryVersionCallback host;
  /**
   * Version string from the version check. It is written to preferences only after the library
   * record saves without an exception.
   */
  final String version;

  LibraryInfoResponseCallback(LibraryVersionCallback host, String version) {
    this.host = host;
    this.version = version;
  }

  @Override
  public void onResponse(Call<LibraryForm> call, Response<LibraryForm> response) {
    String serviceCode = "";
    if(response !=null && response.body() != null) {
      Info info = response.body().getInfo();
      if(info!=null) {
        try {
          // The map captured by LibraryVersionCallback decides the path: no earlier library row
          // means insert, otherwise the matching row is updated.
          if (host.libraryMap==null) {
            AppPreferences.registerLibrary(this.host.userSession,info,"");
          } else {
            AppPreferences.updateMatchingLibrary(this.host.userSession, info);
          }
          AppPreferences.setLibraryVersion(this.host.host.fragment.getActivity(),this.version);
        }catch(Exception ex) {
          ex.printStackTrace();
        }
        HashMap<String, String> libraryMap = LibraryMasterDao.findLibrary(this.host.userSession, null,this.host.host.fragment.getActivity().getResources().getString(R.string.library_seq));
        if(libraryMap!=null) {
          if(AppPreferences.getAppLoginMode(this.host.host.fragment.getActivity()).equals("only")) {
            // The service code depends on the login mode: "only" uses the id as typed, and
            // "company" joins the trimmed company name and the id with an underscore, so "acme"
            // and "kim" give "acme_kim". Any other mode leaves it empty.
            serviceCode = this.host.host.idField.getText().toString();
          } else if(AppPreferences.getAppLoginMode(this.host.host.fragment.getActivity()).equals("company")) {
            serviceCode = this.host.host.companyField.getText().toString().trim() + "_" + this.host.host.idField.getText().toString();
          }
          this.host.host.fragment.requestLogin(libraryMap, serviceCode, this.host.host.passwordField.getText().toString(), DeviceIdentifier.getUdid(this.host.host.fragment.getActivity()));
        } else {
          AppPreferences.writeLog(this.host.host.fragment.getActivity(),"loginfaile 도서관 db업데이트 실패");
          Toast.makeText(this.host.host.fragment.getActivity(), "도서관을 찾을수 없습니다", Toast.LENGTH_LONG).show();
        }
      }else{
        AppPreferences.writeLog(this.host.host.fragment.getActivity(),"login faile info null");
        Toast.makeText(this.host.host.fragment.getActivity(), "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
      }
    } else {
      AppPreferences.writeLog(this.host.host.fragment.getActivity(),"login faile response = "+response.toString());
      Toast.makeText(this.host.host.fragment.getActivity(), "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFailure(Call<LibraryForm> call, Throwable t) {
    Log.e("LoginFail", String.valueOf(t.getMessage()));
    AppPreferences.writeLog(this.host.host.fragment.getActivity(),"도서관 정보 확인 실패 로그인에 실패하였습니다. library info failure");
    Toast.makeText(this.host.host.fragment.getActivity(), "도서관 정보를 확인할수 없어 로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
  }
}
