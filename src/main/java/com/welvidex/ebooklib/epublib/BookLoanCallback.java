/*
 * Retrofit callback for the book loan request enqueued by BookLoanClickListener. When a body is
 * parsed, it asks the form for a download scheme URL built with the app's own URL scheme string,
 * then opens AbookaImportEbook_Activity as a VIEW intent on that URI. A missing body shows a toast
 * saying the information could not be fetched and asking the user to download from their library
 * shelf. A network failure is only logged.
 */
package com.welvidex.ebooklib.epublib;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.AbookaImportEbook_Activity;
import com.welvidex.ebooklib.retrofit.XmlForm.BookLoanReqForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BookLoanCallback implements Callback<BookLoanReqForm> {
    final BookLoanClickListener listener;

    BookLoanCallback(BookLoanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<BookLoanReqForm> call, Response<BookLoanReqForm> response) {
        BookLoanReqForm result = response.body();
        if (result != null) {
            String schemeUrl = result.getDownAppScheme(this.listener.activity.getString(R.string.app_url_scheme));
            // An empty scheme URL starts no download and shows no message.
            if (schemeUrl.length() > 0) {
                Intent intent = new Intent(this.listener.activity, AbookaImportEbook_Activity.class);
                intent.setData(Uri.parse(schemeUrl));
                intent.setAction("android.intent.action.VIEW");
                this.listener.activity.startActivity(intent);
            }
        } else {
            Toast.makeText(this.listener.activity, "정보를 가져오던중 오류가 발생하였습니다.\n내서재에서 다운로드 해주시기 바랍니다.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<BookLoanReqForm> call, Throwable t) {
        Log.e("onFailure", "msg : " + t.getMessage());
    }
}
