package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer of the form posts (device token, reading log): ERROR_CODE is required, ERROR_MSG is
 * optional.
 */
@Root(name="ROOT")
public class ErrorForm {

    @Element(name="ERROR_CODE")
    private String errorCode;

    @Element(name="ERROR_MSG", required=false)
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
