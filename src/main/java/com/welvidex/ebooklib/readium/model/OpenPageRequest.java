package com.welvidex.ebooklib.readium.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the reader page opens the book: a spine item by idref, then a zero-based page in it or,
 * when elementId is set, the page that holds that element. An idref the package lacks opens the
 * first spine item.
 */
public class OpenPageRequest {
    private final String idref;
    private final int pageIndex;
    private final String elementId;

    public OpenPageRequest(String idref, int pageIndex, String elementId) {
        this.idref = idref;
        this.pageIndex = pageIndex;
        this.elementId = elementId;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("idref", idref).put("pageIndex", pageIndex).put("elementId", elementId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
