/*
 * Handles the school name lookup started from LoginClickListener. A reply with info and error code
 * 0 registers the school as a library in the user database and stores its site URL. It then logs
 * in with the first library row and the trimmed id as the service code. Any other outcome,
 * including a missing body or a network failure, shows the school name failure toast.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.util.Log;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.SchoolForm;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SchoolNameCallback implements Callback<SchoolForm> {
  final LoginClickListener host;
  final InnDatabaseHelper userSession;

  SchoolNameCallback(LoginClickListener host, InnDatabaseHelper userSession) {
    this.host = host;
    this.userSession = userSession;
  }

  @Override
  public void onResponse(Call<SchoolForm> call, Response<SchoolForm> response) {
    SchoolForm form = response.body();
    // A missing body and a body without info both lead to the same failure toast.
    Info info=form==null?null:form.getInfo();
    if(info !=null){
      int err_code = Integer.parseInt(form.getError_code());
      if (err_code==0) {
        AppPreferences.registerLibrary(this.userSession,info,"");
        AppPreferences.setLibraryUrl(host.fragment.getActivity(),info.getSite_url());
        // Login uses the first row returned by selectAll, not a lookup by library sequence as in
        // the version-check flow.
        ArrayList<HashMap<String,String>> records = LibraryMasterDao.selectAll(this.userSession, null);
        // Unlike the version-check flow, the login mode is not consulted here, and the id is
        // trimmed.
        String serviceCode = host.idField.getText().toString().trim();
        host.fragment.requestLogin(records.get(0),serviceCode,host.passwordField.getText().toString(), DeviceIdentifier.getUdid(host.fragment.getActivity()));
      }else {
        Toast.makeText(host.fragment.getActivity(),host.fragment.getString(R.string.school_name_faile), Toast.LENGTH_LONG).show();
      }
    }else{
      Toast.makeText(host.fragment.getActivity(),host.fragment.getString(R.string.school_name_faile), Toast.LENGTH_LONG).show();
    }

  }

  @Override
  public void onFailure(Call<SchoolForm> call, Throwable t) {
    Log.e("onFailure",String.valueOf(t.getMessage()));
    Toast.makeText(host.fragment.getActivity(),host.fragment.getString(R.string.school_name_faile),Toast.LENGTH_LONG).show();
  }
}
