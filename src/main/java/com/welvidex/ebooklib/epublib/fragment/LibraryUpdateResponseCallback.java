/*
 * Handles the library info reply in the flow driven by AppVersionCallback. It saves the returned
 * library info into host.userDb, stores the new library version, reads the library row back and
 * logs in through the fragment held by host.loginForm. Unlike LibraryInfoResponseCallback, it
 * looks up the existing library row itself instead of relying on a map passed in earlier. A
 * missing response, missing info or a failed lookup each ends in a log entry and a toast.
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

class LibraryUpdateResponseCallback implements Callback<LibraryForm> {
  final AppVersionCallback host;
  final String version;

  LibraryUpdateResponseCallback(AppVersionCallback host, String version) {
    this.host = host;
    this.version = version;
  }

  @Override
  public void onResponse(Call<LibraryForm> call, Response<LibraryForm> response) {
    String serviceCode = "";
    if(response !=null && response.body() != null) {
      Info info = response.body().getInfo();
      if(info!=null) {
        // This first lookup only decides between inserting a new library row and updating the
        // matching one.
        HashMap<String, String> libraryMap = LibraryMasterDao.findLibrary(this.host.userDb, null,this.host.loginForm.fragment.getActivity().getResources().getString(R.string.library_seq));
        try {
          if (libraryMap==null) {
            AppPreferences.registerLibrary(this.host.userDb, info,"");
          } else {
            AppPreferences.updateMatchingLibrary(this.host.userDb, info);
          }
          AppPreferences.setLibraryVersion(this.host.loginForm.fragment.getActivity(), this.version);
        }catch(Exception ex) {
          ex.printStackTrace();
        }
        // The row is looked up again because it may have just been inserted. A miss here abandons
        // the login with a toast.
        libraryMap = LibraryMasterDao.findLibrary(this.host.userDb, null,this.host.loginForm.fragment.getActivity().getResources().getString(R.string.library_seq));
        if(libraryMap!=null) {
          if(AppPreferences.getAppLoginMode(this.host.loginForm.fragment.getActivity()).equals("only")) {
            // The service code follows the login mode: "only" is the raw id, and "company" is the
            // trimmed company name plus "_" plus the id, such as "acme_kim". Any other mode sends
            // an empty code.
            serviceCode = this.host.loginForm.idField.getText().toString();
          } else if(AppPreferences.getAppLoginMode(this.host.loginForm.fragment.getActivity()).equals("company")) {
            serviceCode = this.host.loginForm.companyField.getText().toString().trim() + "_" + this.host.loginForm.idField.getText().toString();
          }
          this.host.loginForm.fragment.requestLogin(libraryMap, serviceCode, this.host.loginForm.passwordField.getText().toString(), DeviceIdentifier.getUdid(this.host.loginForm.fragment.getActivity()));
        } else {
          AppPreferences.writeLog(this.host.loginForm.fragment.getActivity(),"loginfaile 도서관 db업데이트 실패");
          Toast.makeText(this.host.loginForm.fragment.getActivity(), "도서관을 찾을수 없습니다", Toast.LENGTH_LONG).show();
        }
      }else{
        AppPreferences.writeLog(this.host.loginForm.fragment.getActivity(),"login faile info null");
        Toast.makeText(this.host.loginForm.fragment.getActivity(), "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
      }
    } else {
      AppPreferences.writeLog(this.host.loginForm.fragment.getActivity(),"login faile response = "+response.toString());
      Toast.makeText(this.host.loginForm.fragment.getActivity(), "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFailure(Call<LibraryForm> call, Throwable t) {
    Log.e("LoginFail", String.valueOf(t.getMessage()));
    AppPreferences.writeLog(this.host.loginForm.fragment.getActivity(),"도서관 정보 확인 실패 로그인에 실패하였습니다. library info failure");
    Toast.makeText(this.host.loginForm.fragment.getActivity(), "도서관 정보를 확인할수 없어 로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
  }
}
