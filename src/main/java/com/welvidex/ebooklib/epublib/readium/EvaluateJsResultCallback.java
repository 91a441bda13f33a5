/*
 * Receives the value returned by an evaluateJavascript call from EvaluateJsTask and only logs it
 * under the webview tag; nothing is passed back to the reader.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.util.Log;
import android.webkit.ValueCallback;

class EvaluateJsResultCallback implements ValueCallback<String> {
    final EvaluateJsTask owner;

    EvaluateJsResultCallback(EvaluateJsTask owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(String result) {
        Log.d("webview", "WebView evaluateJavascript RETURN: " + result);
    }
}
