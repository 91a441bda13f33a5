/*
 * Maps the ROOT reply to a login: required error code and message, an optional agency sequence,
 * and an optional DATA element from which getUserId reads a string.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ROOT")
public class LoginForm {

    /**
     * Both error elements are required, so a login reply missing either one fails to parse.
     */
    @Element(name="ERROR_CODE")
    private String error_code;
    @Element(name="ERROR_MSG")
    private String error_msg;

    @Element(name="AGENCY_SEQ", required=false)
    private String agencySeq;

    @Element(name="DATA",required=false)
    private Data data;

    public String getAgencySeq() {
        return agencySeq;
    }

    public Data getData() {
        return data;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    /**
     * Reads through data without a null check, so it only works when the reply carried DATA.
     */
    public String getUserId(){
        return data.getStr();
    }

    public void setAgencySeq(String agencySeq) {
        this.agencySeq = agencySeq;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
