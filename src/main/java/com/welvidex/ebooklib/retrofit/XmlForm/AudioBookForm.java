/*
 * Maps a ROOT element of a server XML reply onto a single optional string, JSON_TEXT, which is
 * left null when that child element is absent.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ROOT")
public class AudioBookForm {

    @Element(name = "JSON_TEXT", required = false)
    private String json_text;

    public String getJson_text() {
        return json_text;
    }

    public void setJson_text(String json_text) {
        this.json_text = json_text;
    }
}
