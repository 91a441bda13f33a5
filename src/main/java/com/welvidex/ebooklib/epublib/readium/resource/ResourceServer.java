package com.welvidex.ebooklib.epublib.readium.resource;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.Package;
import org.readium.sdk.android.util.ResourceInputStream;

/**
 * Serves the open book to the reader WebViews over HTTP on 127.0.0.1, on a port the system picks:
 * the package's files by their path in the container (a Range request gets the asked bytes), with
 * every whole file passed through the HtmlProcessor first; and the reader page with the scripts
 * the processor injects ("/readium_reader.html", "/<n>/readium_epubReadingSystem_inject.js",
 * "/readium_MathJax.js") from the app's assets. Reads of the package share one lock.
 */
public class ResourceServer extends NanoHTTPD {

    /** Rewrites a served file; null leaves it unchanged. mime is one of the literals of mimeOf. */
    public interface HtmlProcessor {
        byte[] processHtml(byte[] input, String mime, String path, ManifestItem manifestItem);
    }

    private final Context context;
    private final Package pkg;
    private final HtmlProcessor processor;
    private final Object lock = new Object();

    public ResourceServer(Context context, Package pkg, HtmlProcessor processor) {
        super("127.0.0.1", 0);
        this.context = context;
        this.pkg = pkg;
        this.processor = processor;
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri().substring(1);
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (name.startsWith("readium_")) {
                return newChunkedResponse(Response.Status.OK, mimeOf(name), context.getAssets().open(name));
            }
            ResourceInputStream in = pkg.getInputStream(path);
            if (in == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, path);
            }
            String mime = mimeOf(path);
            long length = in.available();
            String range = session.getHeaders().get("range");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] bounds = range.substring(6).split("-", -1);
                long start = Long.parseLong(bounds[0]);
                long end = bounds[1].isEmpty() ? length - 1 : Math.min(Long.parseLong(bounds[1]), length - 1);
                ResourceStream stream = new ResourceStream(in, true, lock);
                // the skip moves the start of the range
                stream.skip(start);
                Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, stream, end - start + 1);
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                return response;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ResourceStream stream = new ResourceStream(in, false, lock);
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = stream.read(buf, 0, buf.length)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                stream.close();
            }
            byte[] data = processor.processHtml(out.toByteArray(), mime, path, pkg.getManifestItem(path));
            data = data == null ? out.toByteArray() : data;
            Response response = newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (IOException e) {
            Log.e("ResourceServer", "cannot serve " + path, e);
            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, path);
        }
    }

    /** By the file's extension, as string literals. */
    static String mimeOf(String path) {
        switch (path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) {
            case "xhtml":
                return "application/xhtml+xml";
            case "html":
            case "htm":
                return "text/html";
            case "css":
                return "text/css";
            case "js":
                return "application/javascript";
            case "svg":
                return "image/svg+xml";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }
}
