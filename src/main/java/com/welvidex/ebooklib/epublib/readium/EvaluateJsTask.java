/*
 * Runnable that runs a JavaScript string in the activity's main WebView, using evaluateJavascript
 * with a logging callback on KitKat and later and a javascript: URL on older releases; WebView
 * calls like these belong on the UI thread.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.os.Build;
import android.util.Log;

class EvaluateJsTask implements Runnable {
    final EpubWebViewActivity.MainJsRunner owner;
    final String script;

    EvaluateJsTask(EpubWebViewActivity.MainJsRunner owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public void run() {
        Log.d("webview", "WebView evaluateJavascript: " + script);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("webview", "WebView evaluateJavascript KitKat+ API");
            owner.activity.mainWebView.evaluateJavascript(script, new EvaluateJsResultCallback(this));
        } else {
            Log.d("webview", "WebView loadUrl() API");
            // Wrapping the script in a function and calling it lets statements such as a top-level
            // return run; this branch reports no result.
            owner.activity.mainWebView.loadUrl("javascript:var exec = function(){\n" + script + "\n}; exec();");
        }
    }
}
