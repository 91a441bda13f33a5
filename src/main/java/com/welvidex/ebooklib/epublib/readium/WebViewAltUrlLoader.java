/*
 * UrlLoader for the reader JS API that sends every URL to the activity's second WebView, whereas
 * WebViewUrlLoader targets the main one.
 */
package com.welvidex.ebooklib.epublib.readium;

import com.welvidex.ebooklib.readium.model.ReaderJsApi;

class WebViewAltUrlLoader implements ReaderJsApi.UrlLoader {
    final EpubWebViewActivity activity;

    WebViewAltUrlLoader(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadUrl(String url) {
        activity.secondWebView.loadUrl(url);
    }
}
