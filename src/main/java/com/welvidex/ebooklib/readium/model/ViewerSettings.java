package com.welvidex.ebooklib.readium.model;

import com.welvidex.ebooklib.epublib.util.IprEpubViewerParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view options the reader page lays pages out with, read from the book's stored options when
 * the page is opened: text size in percent, page margin in pixels, scrolling instead of pages, and
 * the colour theme.
 */
public class ViewerSettings {
    private final IprEpubViewerParam.ViewOptionInfo options;

    public ViewerSettings(IprEpubViewerParam.ViewOptionInfo options) {
        this.options = options;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject()
                    .put("fontSize", options.textSizeIndex)
                    .put("pageGap", options.pageGapIndex)
                    .put("scroll", options.scrollModeIndex != 0)
                    .put("theme", options.themeIndex);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
