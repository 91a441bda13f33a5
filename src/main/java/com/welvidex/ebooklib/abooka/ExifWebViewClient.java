package com.welvidex.ebooklib.abooka;

import android.webkit.WebViewClient;

/**
 * WebView client of the viewer's EXIF panel, which shows only the HTML the viewer loads into it.
 */
class ExifWebViewClient extends WebViewClient {

    ExifWebViewClient(PhotoBookViewerActivity viewer) {
    }
}
