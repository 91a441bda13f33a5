/*
 * Shows an audiobook web page in a WebView and hands its track list to the native player. onCreate
 * takes the page URL from the launching intent, sets up the WebView with a JavaScript bridge named
 * Android, and loads the page. When AppPreferences.isAlwaysEnabled is true,
 * PageClient.onPageFinished parses the viewer URL's query into the static contentParams map and
 * runs script that passes a hidden field's JSON to AudioJsInterface.getHtml. getHtml merges the
 * stream URLs, starts AudioPlayerActivity with the JSON and the parameters, and finishes this
 * screen. The handler gets message 111 after the load starts and 112 after the player is launched.
 */
package com.welvidex.ebooklib.epublib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.epublib.audiobook.AudioPlayerActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioViewerActivity extends Activity {

    WebView webView;
    private String url = "about:blank";
    /**
     * Static, so every instance shares it; onPageFinished replaces it with a fresh map for each
     * finished page while the preference is on, and getHtml reads it later from the bridge thread.
     */
    private static HashMap<String, String> contentParams = new HashMap<>();
    LoadingDialog dialog = null;
    Context context = null;

    /**
     * Built with this activity; onCreate sends it 111 right after loadUrl when the preference is
     * on, and getHtml sends it 112 once the player has been started.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new LoadingHandler(AudioViewerActivity.this);

    @Override
    public void onBackPressed() {
        // Back does not leave directly: it opens a confirmation dialog that back and outside taps
        // cannot dismiss, whose two buttons are handled by separate listener classes.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                AudioViewerActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);

        alertDialog.setTitle("종료")
                .setMessage("오디오북 컨텐츠 재생을 종료하시겠습니까?")
                .setNegativeButton("취소", new AudioCancelClickListener(AudioViewerActivity.this))
                .setPositiveButton("확인", new AudioExitClickListener(AudioViewerActivity.this))
                .setIcon(R.drawable.ic_icon)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("URL");
            // Viewer pages whose address contains AudiobookViewer are locked to portrait, for
            // example .../PcWebViewer/AudiobookViewer?x=1; any other URL follows the sensor.
            if (url.contains("AudiobookViewer")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            Toast.makeText(this, "오류가 발생하여 열람에 실패하였습니다.", Toast.LENGTH_LONG).show();
            finish();
        }
        setContentView(R.layout.activity_audio_viewer);

        webView = (WebView) findViewById(R.id.audio_viewer_webview);
        configureWebView(webView); // webView setting
        // Keeps the display from timing out while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only for debuggable builds, and only on API 19
            // and newer where the call exists.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                WebView.setWebContentsDebuggingEnabled(true);
        }

        context = AudioViewerActivity.this;

        // Registered before loadUrl because injected objects become visible to pages only from the
        // next load; page script reaches it as window.Android.
        webView.addJavascriptInterface(new AudioJsInterface(), "Android");

        webView.loadUrl(url);
        if(AppPreferences.isAlwaysEnabled(this))
            handler.sendEmptyMessage(111);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Navigating to a blank page unloads the current one, which stops its scripts and media
        // before the activity is gone.
        webView.loadUrl("about:blank");
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    private void configureWebView(WebView webview) {
        webview.getSettings().setJavaScriptEnabled(true);
        // Wide viewport, overview mode and an initial scale of 1 together start the page zoomed
        // out to fit the screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setInitialScale(1);
        // Hardware layer on API 19 and newer, software rendering on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        else
            webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The cache is never read, so each load fetches the page again from the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new PageClient());
        webview.setWebChromeClient(new ChromeClient());
        PackageInfo info = null;
        try {
            info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version = info.versionCode;
        // Appends the version code and a custom string to the default agent; for versionCode 42
        // the agent ends with _version=42;, then the app_custom_user_agent text and ;webview.
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + "_version=" + version + ";" + getString(R.string.app_custom_user_agent) + ";webview");
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only the default handling runs; the title is not used here.
            super.onReceivedTitle(view, title);
        }
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // No parameters are collected and no JSON is requested unless the preference is on;
            // when it is, contentParams starts empty for every finished page.
            if(AppPreferences.isAlwaysEnabled(AudioViewerActivity.this)) {

                contentParams = new HashMap<>();

                // collect the viewer's query parameters, then ask the page for its audiobook JSON
                if (url.contains("/PcWebViewer/AudiobookViewer")) {
                    try {

                        // Everything after the first ? is the query; a URL without ? makes index 1
                        // throw, which the catch below prints, and the script line still runs.
                        String query = url.split("\\?")[1];
                        String[] params = query.split("&");

                        for (int i = 0; i < params.length; i++) {

                            String[] p = params[i].split("=");
                            String key = p[0];
                            String value = "";

                            // Only a pair with exactly one = gets a value: the query a=1&b=x%20y&c
                            // gives a=1, b=x y and c with an empty value, and k=v=w also stores an
                            // empty value.
                            if (p.length == 2) {
                                value = URLDecoder.decode(p[1], "UTF-8");
                            }

                            // A repeated key keeps the value of its last occurrence.
                            contentParams.put(key, value);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the page has no hf_Audiobook_Json element the script fails in the page
                    // and getHtml is never called.
                    view.loadUrl("javascript:window.Android.getHtml(document.getElementById('hf_Audiobook_Json').value);");
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default returns false, so the WebView loads every link itself.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    class AudioJsInterface {
        @JavascriptInterface
        public void getHtml(String value) {
            Log.d("html", value.toString());
            try {
                // Expected shape: element 0 holds RESULT_WEB[0].streamContentsList and an optional
                // element 1 holds RESULT_MOBILE[0].streamContentsList; any missing key throws
                // JSONException and skips the hand-off.
                JSONArray json = new JSONArray(value);

                JSONArray webAudioArray = json.getJSONObject(0).getJSONArray("RESULT_WEB").getJSONObject(0).getJSONArray("streamContentsList");

                // when a mobile list of the same size exists, its stream URLs replace the web ones
                if (json.length() == 2) {
                    JSONArray mobileAudioArray = json.getJSONObject(1).getJSONArray("RESULT_MOBILE").getJSONObject(0).getJSONArray("streamContentsList");
                    // Merging is index by index and only for equal lengths: web [w0,w1] with
                    // mobile [m0,m1] ends with w0.streamurl taken from m0, while lengths 3 and 2
                    // leave the web list as it was.
                    if (webAudioArray.length() == mobileAudioArray.length()) {
                        for (int i = 0; i < webAudioArray.length(); i++) {
                            JSONObject webObj = webAudioArray.getJSONObject(i);
                            JSONObject tmpObj = mobileAudioArray.getJSONObject(i);
                            webObj.put("streamurl", tmpObj.getString("streamurl"));
                        }
                    }
                }

                Intent i = new Intent(AudioViewerActivity.this, AudioPlayerActivity.class);
                // The player receives the list as a JSON string under data, and contentData only
                // when at least one query parameter was collected.
                i.putExtra("data", webAudioArray.toString());
                if (contentParams.size() > 0) {
                    i.putExtra("contentData", contentParams);
                }
                AudioViewerActivity.this.startActivity(i);
                handler.sendEmptyMessage(112);
                // Finishing removes the viewer from the back stack, so leaving the player does not
                // come back here.
                finish();

            } catch (Exception e) {
                // On a parse failure the player is not started and the viewer stays open.
                e.printStackTrace();
            }
        }
    }

}
