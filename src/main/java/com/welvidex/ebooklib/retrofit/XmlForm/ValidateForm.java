/*
 * Maps a ROOT validation reply with optional error fields and an optional DATA section (DateData)
 * whose start and end dates getStartDate and getEndDate read directly.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ROOT")
public class ValidateForm {

    @Element(name="ERROR_MSG", required=false)
    private String errorMsg;

    @Element(name="ERROR_CODE", required=false)
    private String errorCode;

    @Element(name="DATA", required=false)
    private DateData dateData;

    public DateData getDateData() {
        return dateData;
    }

    /**
     * Calls through dateData without a null check, so it needs DATA present; getStartDate has the
     * same requirement.
     */
    public String getEndDate(){
        return dateData.getEndDate();
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getStartDate(){
        return dateData.getStartDate();
    }

    public void setDateData(DateData dateData) {
        this.dateData = dateData;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
