/*
 * Handles the domain-check reply that starts the chain ending in LibraryInfoRetryCallback. On any
 * reply the fragment's progress dialog is closed first. A non-null body then causes a new
 * XML-reading Retrofit client to replace the fragment's retrofit and apiService, and that fresh
 * service asks for agency info using the agency sequence from the body. The sequence is passed to
 * LibraryVersionRetryCallback, which keeps it as the library key. A null body or a transport
 * failure only shows a toast.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.util.Log;
import android.widget.Toast;

import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.retrofit.XmlForm.B2CDomainCheckForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;

import ipr.api.ApiService;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

class DomainCheckCallback implements Callback<B2CDomainCheckForm> {
    final LoginClickListener loginForm;
    final InnDatabaseHelper userDb;

    DomainCheckCallback(LoginClickListener loginForm, InnDatabaseHelper userDb) {
        this.loginForm = loginForm;
        this.userDb = userDb;
    }

    @Override
    public void onResponse(Call<B2CDomainCheckForm> call, Response<B2CDomainCheckForm> response) {
        if(this.loginForm.fragment.progressDialog.isShowing()) {
            this.loginForm.fragment.progressDialog.dismiss();
        }

        if(response.body() != null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://catalog.example/");
            builder.client(new OkHttpClient());
            builder.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create());
            // Replacing both shared fields means every later call in this chain, including the
            // library fetch in LibraryVersionRetryCallback, goes through this new client.
            this.loginForm.fragment.retrofit = builder.build();
            this.loginForm.fragment.apiService = this.loginForm.fragment.retrofit.create(ApiService.class);
            Call<LibraryVersionForm> apiCall = this.loginForm.fragment.apiService.getAgencyInfoAsp(response.body().getAgencySeq(), "Y");
            String agencySeq = response.body().getAgencySeq();
            apiCall.enqueue(new LibraryVersionRetryCallback(this, agencySeq));
        } else {
            Toast.makeText(this.loginForm.fragment.getActivity(), "로그인에 실패하였습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(Call<B2CDomainCheckForm> call, Throwable t) {
        if(this.loginForm.fragment.progressDialog.isShowing()) {
            this.loginForm.fragment.progressDialog.dismiss();
        }
        Toast.makeText(this.loginForm.fragment.getActivity(), "로그인에 실패하였습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
        Log.e("test","test");
    }
}
