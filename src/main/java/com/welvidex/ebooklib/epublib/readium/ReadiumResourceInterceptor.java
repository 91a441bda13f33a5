/*
 * Serves as the resource server's HTML hook: each HTML or XHTML response is decoded, gets a block
 * of script tags added through HeadInjector and is encoded again, while any other or null mime
 * type yields null. The activity's injectRequestCount is shared state that goes up once for each
 * processed document.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.util.Log;

import java.nio.charset.Charset;

import org.readium.sdk.android.ManifestItem;

import com.welvidex.ebooklib.epublib.readium.resource.HeadInjector;
import com.welvidex.ebooklib.epublib.readium.resource.ResourceServer;

class ReadiumResourceInterceptor implements ResourceServer.HtmlProcessor {
    final EpubWebViewActivity activity;

    ReadiumResourceInterceptor(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    // Injects the epubReadingSystem bootstrap scripts (and MathJax when needed) into HTML documents.
    @Override
    public byte[] processHtml(byte[] input, String mime, String path, ManifestItem manifestItem) {
        byte[] htmlData = null;
        // Only these two exact strings match, so a mime with parameters such as text/html;
        // charset=utf-8 is not processed.
        if (mime != null && (mime.equals("text/html") || mime.equals("application/xhtml+xml"))) {
            Log.d("webview", "PRE-PROCESSED HTML: " + path);
            String originalHtml = new String(input, Charset.forName("UTF-8"));

            // When called, this function stores its argument as navigator.epubReadingSystem,
            // removes itself and deletes both script elements by id, so these ids must match the
            // ones in the removal code.
            String oldInject = "<script id=\"readium_epubReadingSystem_inject1\" type=\"text/javascript\">\n"
                    + "//<![CDATA[\n"
                    + "window.readium_set_epubReadingSystem = function (obj) {\n"
                    + "window.navigator.epubReadingSystem = obj;\n"
                    + "window.readium_set_epubReadingSystem = undefined;\n"
                    + "var el1 = document.getElementById(\"readium_epubReadingSystem_inject1\");\n"
                    + "if (el1 && el1.parentNode) { el1.parentNode.removeChild(el1); }\n"
                    + "var el2 = document.getElementById(\"readium_epubReadingSystem_inject2\");\n"
                    + "if (el2 && el2.parentNode) { el2.parentNode.removeChild(el2); }\n"
                    + "};\n"
                    + "//]]>\n"
                    + "</script>";
            // Pre-increment gives each document its own path: the first gets
            // /1/readium_epubReadingSystem_inject.js and the next /2/.
            oldInject += String.format("<script id=\"readium_epubReadingSystem_inject2\" type=\"text/javascript\" src=\"/%d/readium_epubReadingSystem_inject.js\"> </script>", ++activity.injectRequestCount);
            // A plain substring test, so these tags appearing anywhere in the text add the MathJax
            // script.
            if (originalHtml.contains("<math") || originalHtml.contains("<m:math")) {
                oldInject += "<script type=\"text/javascript\" src=\"/readium_MathJax.js\"> </script>";
            }
            // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
            htmlData = HeadInjector.injectIntoHead(originalHtml, oldInject).getBytes();
        }
        return htmlData;
    }
}
