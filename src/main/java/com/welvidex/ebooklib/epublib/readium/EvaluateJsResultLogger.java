/*
 * Logs the result of an evaluateJavascript call made by EvaluateJsTaskWithLog, using the tag of
 * that task's SecondJsRunner, reached through owner.owner.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.util.Log;
import android.webkit.ValueCallback;

class EvaluateJsResultLogger implements ValueCallback<String> {
    final EvaluateJsTaskWithLog owner;

    EvaluateJsResultLogger(EvaluateJsTaskWithLog owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(String result) {
        Log.d(owner.owner.tag, "WebView evaluateJavascript RETURN: " + result);
    }
}
