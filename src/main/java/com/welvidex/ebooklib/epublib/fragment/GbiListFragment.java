/*
 * Shows a library's web page in a WebView and keeps a progress dialog in step with each load.
 * Creating the view configures the WebView, shows the dialog, reads the current user's library row
 * from the database, and sends a callGbi request through Retrofit to that row's site URL, with the
 * answer going to GbiListCallback2. requestUrl repeats the request with the "/m/" path, and the
 * answer goes to GbiListCallback. loadWebview is the entry for putting a URL in the WebView.
 * PageClient shows the dialog when a page starts and dismisses it when it finishes. onAttach must
 * run before the view is built, since it stores the context that configureWebView and PageClient
 * read.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import ipr.api.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.util.HashMap;

public class GbiListFragment extends Fragment {
    private final String logTag = "GbiListFragment";
    WebView webView;

    /**
     * Set in onAttach and used only to start barcode scanning for camera links; it stays null if
     * the activity is not an ActivityCallback.
     */
    ActivityCallback host;
    ProgressDialog loadingDialog;
    private Retrofit retrofit;
    private ApiService apiService;
    private Context context;
    FirebaseCrashlytics crashlytics;
    public GbiListFragment() {
    }

    @Override
    public void onStop() {
        // Dismisses a still-showing dialog so it does not outlive the visible fragment; the dialog
        // is null until onCreateView has run.
        super.onStop();
        if(loadingDialog != null) {
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Requires onCreateView to have run, since that creates loadingDialog. It rebuilds the
     * Retrofit client on each call from the stored library row, then sends the request with the
     * "/m/" path.
     */
    public void requestUrl() {
        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // A missing library row or bad site URL throws inside the try; the dialog is then dismissed.
            HashMap<String, String> _data = LibraryMasterDao.findLibrary(DbManager.getHelper(getContext()), null, AppPreferences.getId(getContext()));
            Log.e(logTag, "url : " + UrlBuilder.getGbiCallUrl(_data.get("LM_SITE_URL"), _data.get("LM_MEM_SEQ"), "/m/"));

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(_data.get("LM_SITE_URL"));
            builder.addConverterFactory(SimpleXmlConverterFactory.create());

            retrofit = builder.build();
            apiService = retrofit.create(ApiService.class);
            apiService.callGbi(_data.get("LM_MEM_SEQ"), "/m/").enqueue(new GbiListCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    public void goBackIfPossible() {
        if(webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gbilist, container, false);

        crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);

        webView = (WebView) rootView.findViewById(R.id.gbilist_webview);

        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        configureWebView(webView);

        // Shown before the request is sent. It is dismissed by onPageFinished, or by the catch
        // below if the lookup or the Retrofit setup throws.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("로딩중입니다.");
        loadingDialog.show();

        try {
            HashMap<String, String> _data = LibraryMasterDao.findLibrary(DbManager.getHelper(getContext()), null, AppPreferences.getId(getContext()));

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(_data.get("LM_SITE_URL"));
            builder.addConverterFactory(SimpleXmlConverterFactory.create());

            retrofit = builder.build();
            apiService = retrofit.create(ApiService.class);
            // Unlike requestUrl, this call passes an empty path and sends the answer to
            // GbiListCallback2.
            apiService.callGbi(_data.get("LM_MEM_SEQ"), "").enqueue(new GbiListCallback2(this));
        } catch (Exception e) {
            e.printStackTrace();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        webView.setOnKeyListener(new GbiListBackKeyListener(this));

        return rootView;
    }

    public void loadWebview(String url) {
        Log.e(logTag, "loadWebview : "+url);
        webView.loadUrl(url);
    }

    /** 콜백 등록 */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // context is assigned before the cast. If the activity is not an ActivityCallback, the
            // ClassCastException is caught, context stays set and host stays null.
            context = activity;
            host = (ActivityCallback) activity;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads skip the cache and always go to the network. Script may open windows, and text zoom is
     * fixed at 100 percent.
     */
    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setTextZoom(100);

        // The mixed-content setting exists only from Lollipop (API 21). Compatibility mode lets an
        // HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String userAgentStr;
        String cameraAccessString;
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            int version = packageInfo.versionCode;

            // For versionCode 12 this appends "_version=12;<app_custom_user_agent>;webview"
            // directly after the default user agent, with no separator. If the package lookup
            // fails, the default user agent is kept.
            cameraAccessString = "_version="+version+";"+context.getString(R.string.app_custom_user_agent)+";webview";
            userAgentStr = webView.getSettings().getUserAgentString() + cameraAccessString;
            webView.getSettings().setUserAgentString(userAgentStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each handler touches the dialog only while there is an activity that is not finishing, so
     * the dialog's window is left alone once the activity goes away.
     */
    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("onPageFinished", "webview url : " + url);

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("onPageStarted", "webview url : " + url);
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps navigation in this WebView. Links starting with
            // the openCamera string start barcode scanning through host, and all other links are
            // loaded here with view.loadUrl.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            Log.e("mWebviewClient", "webview url : " + url);
            if(url.startsWith(context.getString(R.string.openCamera))) {
                //카메라오픈
                host.startBarcodeScan();
            }else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    public class ChromeClient extends WebChromeClient {

    }
}
