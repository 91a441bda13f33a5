/*
 * Follows the same flow for the activity's second WebView, with every log line tagged by the
 * SecondJsRunner owner's tag and the result handed to EvaluateJsResultLogger.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.os.Build;
import android.util.Log;

class EvaluateJsTaskWithLog implements Runnable {
    final EpubWebViewActivity.SecondJsRunner owner;
    final String script;

    EvaluateJsTaskWithLog(EpubWebViewActivity.SecondJsRunner owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public void run() {
        Log.d(owner.tag, "WebView evaluateJavascript: " + script);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(owner.tag, "WebView evaluateJavascript KitKat+ API");
            owner.activity.secondWebView.evaluateJavascript(script, new EvaluateJsResultLogger(this));
        } else {
            Log.d(owner.tag, "WebView loadUrl() API");
            // The function wrapper lets the script hold statements such as return; no result comes
            // back on this older-release branch.
            owner.activity.secondWebView.loadUrl("javascript:var exec = function(){\n" + script + "\n}; exec();");
        }
    }
}
