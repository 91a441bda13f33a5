/*
 * Handles the agency-info reply in the retry login chain started by DomainCheckCallback. With a
 * body whose error code is "0", it fetches the returned url through the apiService that
 * DomainCheckCallback just built. It then passes itself and the version to
 * LibraryInfoRetryCallback, which reads agencySeq from it. A non-zero code shows the server
 * message; a transport failure shows a fixed toast and writes a log line.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.widget.Toast;

import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryVersionRetryCallback implements Callback<LibraryVersionForm> {
    final DomainCheckCallback parent;
    /**
     * Agency sequence from the domain check, kept so LibraryInfoRetryCallback can look up and
     * store the library under it.
     */
    final String agencySeq;

    LibraryVersionRetryCallback(DomainCheckCallback parent, String agencySeq) {
        this.parent = parent;
        this.agencySeq = agencySeq;
    }

    @Override
    public void onResponse(Call<LibraryVersionForm> call, final Response<LibraryVersionForm> response1) {
        if(response1.body() != null) {
            LibraryVersionForm result = response1.body();
            if(!result.getErrorCode().equals("0")) {
                AppPreferences.writeLog(this.parent.loginForm.fragment.getActivity(), "version faile ErrorCode : " + result.getErrorCode()+result.getErrorMsg());
                Toast.makeText(this.parent.loginForm.fragment.getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else {
                final String url = result.getUrl();
                final String version = result.getVersion();
                Call libCall = this.parent.loginForm.fragment.apiService.fetchLibrary(url);
                libCall.enqueue(new LibraryInfoRetryCallback(this, version));
            }
        }

    }

    @Override
    public void onFailure(Call<LibraryVersionForm> call, Throwable t) {
        Toast.makeText(this.parent.loginForm.fragment.getActivity(), "로그인에 실패하였습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
        AppPreferences.writeLog(this.parent.loginForm.fragment.getActivity(), "version faile");
    }
}
