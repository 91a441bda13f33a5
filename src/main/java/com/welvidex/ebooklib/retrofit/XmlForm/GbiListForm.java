/*
 * Maps a ROOT reply with a required ERROR_CODE, an optional message and an optional DATA block of
 * type URLDATA.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ROOT")
public class GbiListForm {
    @Element(name = "ERROR_CODE")
    private String error_code;

    @Element(name = "ERROR_MSG", required = false)
    private String error_msg;

    @Element(name = "DATA", required = false)
    private URLDATA data;

    public URLDATA getData() {
        return data;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setData(URLDATA data) {
        this.data = data;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Forwards to the DATA block's getStr, so it throws NullPointerException when the reply has no
     * DATA element; check getData() or the error code first.
     */
    public String getUrl() {
        return data.getStr();
    }
}
