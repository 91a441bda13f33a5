/*
 * Maps a library element carrying a URL and a VERSION child, both required, so parsing fails if
 * either is missing.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="library")
public class LibraryList_SellerForm {
    @Element(name="URL")
    private String URL;
    /**
     * VERSION is a child element here, unlike the version attribute read by LibraryListForm.
     */
    @Element(name="VERSION")
    private String version;

    public String getURL() {
        return URL;
    }

    public String getVersion() {
        return version;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
