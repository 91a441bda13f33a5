/*
 * Shows a WebView page chosen by the app mode stored in preferences. Depending on that mode, it
 * loads the bundled guide page or a customer page. The customer page URL depends on whether the
 * user is logged in, and, when logged in, on library auth data and the device id. The customer
 * branch also forwards page titles to the activity, shows a loading dialog from page start to
 * finish, and registers a Wi-Fi state receiver that toggles an offline view. The back key moves
 * through WebView history before asking the activity to close.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.NetworkStatusUtil;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;

import java.util.HashMap;

/**
 * 피드백, 사용가이드 프래그먼트 클래스
 */

public class FeedbackFragment extends Fragment {

    /**
     * Package-visible so BackKeyListener can ask the activity to close; set in onAttach.
     */
    ActivityCallback callbacks = null; // 상위 액티비티로 보낼 인터페이스
    private LoadingDialog loadingDialog = null; // 로딩 다이어로그

    // Ui component
    WebView webView; // 웹뷰
    private LinearLayout networkErrorView;

    /**
     * Created with the fragment but registered only in the customer branch of onCreateView.
     */
    private NetworkStateReceiver networkReceiver = new NetworkStateReceiver();

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (AppPreferences.getAppMode(getContext()).equalsIgnoreCase(""))
            getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feedback,
                container, false);

        // Created for every view, but only FeedbackWebViewClient shows and dismisses it.
        loadingDialog = new LoadingDialog(getContext());

        // 웹뷰 설정
        webView = (WebView) view.findViewById(R.id.feedback_webView);
        networkErrorView = (LinearLayout) view.findViewById(R.id.feedback_linear_network_error);

        // Has to precede loadUrl so that JavaScript, the cache mode and the user agent apply to
        // the first load.
        configureWebView(webView);


        // 포커스
        webView.setFocusableInTouchMode(true);
        // Focus is requested so that key events, including back, reach the key listener set below.
        webView.requestFocus();


        // 하드웨어 백키 웹뷰에 연결
        webView.setOnKeyListener(new BackKeyListener(this));

        // The mode is read from preferences again for each test.
        if (AppPreferences.getAppMode(getContext()).equalsIgnoreCase("")) { // 가이드 보기

            webView.loadUrl("file:///android_asset/info/guide.html");
        } else if (AppPreferences.getAppMode(getContext()).equalsIgnoreCase("")) {

            // The clients are set only in this branch, so other pages get no title callback and no
            // loading dialog.
            webView.setWebChromeClient(new FeedbackChromeClient());
            webView.setWebViewClient(new FeedbackWebViewClient());

            try {

                // An exception from either URL branch is printed and leaves the WebView without a
                // page.
                if (AppPreferences.getLoginYn(getContext()).equals("")) { // 비로그인 고객 상태

                    String url = UrlBuilder.getCustomerListUrl("");

                    webView.loadUrl(url);
                } else {

                    // AUTH 정보 세팅
                    HashMap<String, String> libraryInfo = LibraryMasterDao.findLibrary(DbManager.getHelper(getContext()), null, AppPreferences.getId(getContext()));

                    // The authenticated URL combines the stored library's site URL, auth key and
                    // HMAC key with the device identifier.
                    String url = UrlBuilder.getCustomerListAuthUrl(libraryInfo.get("LM_SITE_URL"), libraryInfo.get("LM_AUTH_KEY"),
                            libraryInfo.get(""), DeviceIdentifier.getUdid(getContext()), libraryInfo.get("LM_HMAC_KEY"));

                    webView.loadUrl(url);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            // 네트워크 변경 감지용
            getActivity().registerReceiver(networkReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        } else {

            // Otherwise the guide page loads only when the publish mode resource is "school"; in
            // every other case nothing is loaded.
            if (getString(R.string.publish_mode).equalsIgnoreCase("school"))
                webView.loadUrl("file:///android_asset/info/guide.html");
        }

        return view;
    }

    /**
     * 웹뷰 설정
     *
     * @param webView
     */
    public void configureWebView(WebView webView) {

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        // With no cache, each visit fetches fresh content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String versionCode = "_version=20000132";
        // Appends to the WebView's default user agent instead of replacing it, so requests carry
        // the normal browser string followed by the version marker and the app's custom suffix.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + versionCode + getString(R.string.app_custom_user_agent) + "");
    }


    /**
     * 액티비티에 import시킨 fragment의 컨택스트를 activity리스너로 callbacks에넣는다.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof Activity) {
            // A non-activity context leaves callbacks null; a host activity that does not
            // implement ActivityCallback throws ClassCastException here.
            callbacks = (ActivityCallback) (Activity) context;
        }
    }

    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A network type of 0 shows the error view; any other value hides it. This runs on
            // each Wi-Fi state broadcast.
            if (NetworkStatusUtil.getNetworkType(getContext()) == 0)
                networkErrorView.setVisibility(View.VISIBLE);
            else
                networkErrorView.setVisibility(View.GONE);
        }
    }

    public class FeedbackChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);

            // The title is logged and forwarded to the activity, which requires callbacks to have
            // been set in onAttach.
            Log.e("webclient", title);
            callbacks.onPageTitleChanged(title);
        }
    }

    public class FeedbackWebViewClient extends WebViewClient {

        /**
         * Dismisses the dialog that onPageStarted showed, once the page finishes loading.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // 로딩다이어로그 숨김
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            // 로딩다이어로그 보임
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
