/*
 * Maps a library element with a required error code, an optional message and an optional single
 * info child; unlike LibraryForm, a reply without info still parses.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="library")
public class SchoolForm {
   /**
    * ERROR_CODE alone is required, so a reply lacking it fails to parse.
    */
   @Element(name="ERROR_CODE")
    private String error_code;

    @Element(name="ERROR_MSG", required=false)
    private String error_msg;

    @Element(name="info", required=false)
    private Info info;

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public Info getInfo() {
        return info;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setInfo(Info info) {
        this.info = info;
    }
}
