/*
 * UrlLoader for the reader JS API that loads each given URL into the activity's main WebView, the
 * counterpart of WebViewAltUrlLoader.
 */
package com.welvidex.ebooklib.epublib.readium;

import com.welvidex.ebooklib.readium.model.ReaderJsApi;

class WebViewUrlLoader implements ReaderJsApi.UrlLoader {
    final EpubWebViewActivity activity;

    WebViewUrlLoader(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadUrl(String url) {
        activity.mainWebView.loadUrl(url);
    }
}
