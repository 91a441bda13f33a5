/*
 * Shows one image in the activity's image WebView: it builds a small HTML page that centers the
 * image on a chosen background color, loads it, then makes the view visible.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.view.View;

class LoadHtmlDataTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;
    final String backgroundColor;
    final String imageSrc;

    LoadHtmlDataTask(EpubWebViewActivity.MainReaderBridge owner, String backgroundColor, String imageSrc) {
        this.owner = owner;
        this.backgroundColor = backgroundColor;
        this.imageSrc = imageSrc;
    }

    @Override
    public void run() {
        // The flex container with auto margins centers the image, and max-width and max-height of
        // 100% shrink large images to fit without enlarging small ones; minimum-scale 0.1 lets the
        // page zoom far out.
        String html = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, minimum-scale=0.1\">" +
                "<title></title></head><body style=\"margin: 0px; width: 100%; height: 100%; background-color: " +
                escapeAttribute(backgroundColor) +
                ";\"><div style=\"margin: auto; display: flex; width: 100%; height: 100%;\">" +
                "<img style=\"-webkit-user-select: none;max-width: 100%;max-height: 100%;margin: auto;\" src=\"" +
                escapeAttribute(imageSrc) +
                "\"></div></body></html>";
        // With a null base URL the page uses about:blank as its base, so a relative imageSrc has
        // nothing to resolve against.
        owner.activity.imageWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        owner.activity.imageWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Escapes both values for a double-quoted HTML attribute. For example, a"b becomes a&quot;b.
     */
    private static String escapeAttribute(String value) {
        // A null value comes back as null, and string concatenation then writes the text null into
        // the page.
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
