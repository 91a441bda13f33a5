package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One entry of a menu list. Only entries of type "web" are shown, as pages at their url.
 */
@Root(name="menu")
public class Menu {

    @Element(name="type", required=false)
    private String type;

    @Element(name="title", required=false)
    private String title;

    @Element(name="url", required=false)
    private String url;

    @Element(name="level", required=false)
    private String level;

    @Element(name="key", required=false)
    private String key;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLevel() {
        return level;
    }

    public String getKey() {
        return key;
    }
}
