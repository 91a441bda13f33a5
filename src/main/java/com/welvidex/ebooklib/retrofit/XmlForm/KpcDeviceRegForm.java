/*
 * Holds the ROOT reply to a device registration request: an error code, an error message and a
 * request type, each a plain string that stays null when the server omits it.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ROOT")
public class KpcDeviceRegForm {
    @Element(name="ERROR_CODE",required = false)
    private String error_code;

    /**
     * Read from ERROR_MESSAGE rather than ERROR_MSG, the tag the other ROOT forms in this package
     * use.
     */
    @Element(name="ERROR_MESSAGE", required = false)
    private String error_msg;

    @Element(name="REQ_TYPE",required = false)
    private String req_type;

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getReq_type() {
        return req_type;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setReq_type(String req_type) {
        this.req_type = req_type;
    }
}
