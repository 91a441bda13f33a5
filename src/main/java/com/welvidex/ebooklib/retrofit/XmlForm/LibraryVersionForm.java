/*
 * Maps a ROOT reply with error code, error message, version and URL elements, all kept as plain
 * strings.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ROOT")
public class LibraryVersionForm {

    /**
     * Every element is optional: a reply holding only ERROR_CODE and ERROR_MSG, or only VERSION
     * and URL, parses either way and leaves the rest null, so callers must check which ones were
     * set.
     */
    @Element(name="ERROR_CODE",required = false)
    private String errorCode;

    @Element(name="ERROR_MSG", required = false)
    private String errorMsg;

    @Element(name="VERSION",required = false)
    private String version;


    @Element(name="URL",required = false)
    private String url;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
