/*
 * Maps a ROOT reply to three optional strings, an AGENCY_SEQ value plus an error code and message,
 * all kept as raw text without conversion.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ROOT")
public class B2CDomainCheckForm {

    /**
     * Every element here is optional, so a reply carrying only the error fields still deserializes
     * and simply leaves this field null.
     */
    @Element(name = "AGENCY_SEQ", required = false)
    private String agencySeq;

    @Element(name = "ERROR_CODE", required = false)
    private String errorCode;

    @Element(name = "ERROR_MSG", required = false)
    private String errorMsg;

    public String getAgencySeq() {
        return agencySeq;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setAgencySeq(String agencySeq) {
        this.agencySeq = agencySeq;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
