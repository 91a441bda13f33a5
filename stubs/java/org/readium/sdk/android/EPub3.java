package org.readium.sdk.android;

import android.util.Log;

/**
 * Stand-in for the Readium SDK's entry point (native code in the real SDK, not served): opens an
 * EPUB file as a Container, in Java.
 */
public class EPub3 {

    /** Returns null when the file is not a readable EPUB (no zip, container.xml or OPF). */
    public static Container openBook(String path) {
        try {
            return new Container(path);
        } catch (Exception e) {
            Log.e("EPub3", "cannot open " + path, e);
            return null;
        }
    }
}
