/*
 * Dialog confirm handler that requests a loan for the book named in a push message. After a
 * connectivity check, it builds a Retrofit client on the library's LM_SITE_URL with a Simple XML
 * converter. It builds the request URL from the form's order number and the map's LM_MEM_SEQ and
 * LM_HMAC_KEY, then enqueues the call with BookLoanCallback. The client and service are stored on
 * MainActivity, replacing any earlier ones.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvidex.ebooklib.common.download.NetworkStatusUtil;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.retrofit.XmlForm.FCMForm;

import ipr.api.ApiService;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

class BookLoanClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final HashMap libraryInfo;
    final FCMForm fcmForm;

    BookLoanClickListener(MainActivity activity, HashMap map, FCMForm form) {
        this.activity = activity;
        this.libraryInfo = map;
        this.fcmForm = form;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // Network type 0 is treated as no connection: a toast is shown and no request is sent.
            if (NetworkStatusUtil.getNetworkType(this.activity) == 0) {
                Toast.makeText(this.activity, "현재 네트워크에 연결되어 있지 않습니다.", Toast.LENGTH_LONG).show();
                return;
            }
            this.activity.retrofit = new Retrofit.Builder().baseUrl((String) this.libraryInfo.get("LM_SITE_URL")).addConverterFactory(SimpleXmlConverterFactory.create()).build();
            String cmdUrl = UrlBuilder.getBookLoanReqUrl((String) this.libraryInfo.get("LM_SITE_URL"), this.fcmForm.getOrderNo(), (String) this.libraryInfo.get("LM_MEM_SEQ"), (String) this.libraryInfo.get("LM_HMAC_KEY"));
            this.activity.apiService = this.activity.retrofit.create(ApiService.class);
            this.activity.apiService.fetchBookLoanRequest(cmdUrl).enqueue(new BookLoanCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "등록에 실패하였습니다.", Toast.LENGTH_LONG).show();
        }
    }
}
