/*
 * Maps a ROOT reply carrying an error code, two error message variants, a flag and an optional
 * DATA element; getMebl reaches into DATA for the MEBL string so callers need not unwrap MeblData
 * themselves.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ROOT")
public class MoaDrmMeblForm {
    /**
     * ERROR_CODE is the one required element, so even a refusal must carry it; every other getter
     * may return null.
     */
    @Element(name="ERROR_CODE")
    private String errorCode;

    @Element(name="ERROR_MSG", required = false)
    private String errorMsg;

    /**
     * ERROR_MESSAGE_EX is read separately from ERROR_MSG, and each may be present or absent on its
     * own.
     */
    @Element(name="ERROR_MESSAGE_EX",required = false)
    private String errorMsgEx;

    @Element(name="FLAG",required = false)
    private String flag;

    @Element(name="DATA",required=false)
    private MeblData meblData;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorMsgEx() {
        return errorMsgEx;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Null when DATA was absent (a refusal) or lacks MEBL.
     */
    public String getMebl() {
        return meblData == null ? null : meblData.getMebl();
    }

    public MeblData getMeblData() {
        return meblData;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorMsgEx(String errorMsgEx) {
        this.errorMsgEx = errorMsgEx;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMeblData(MeblData meblData) {
        this.meblData = meblData;
    }
}
