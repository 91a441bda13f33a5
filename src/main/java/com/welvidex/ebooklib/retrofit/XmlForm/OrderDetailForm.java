/*
 * Maps the ROOT reply for one order: a required error code, an optional message and an optional
 * DATA section (InfoData) whose book and order parts getEanCode and getRegDt read directly.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ROOT")
public class OrderDetailForm {
    @Element(name="ERROR_CODE")
    private String errorCode;

    @Element(name="ERROR_MSG",required = false)
    private String errorMsg;

    @Element(name="DATA", required = false)
    private InfoData data;

    public InfoData getData() {
        return data;
    }

    /**
     * Chains through data and its book section without null checks, so it needs DATA with
     * BOOK_INFO present; getRegDt likewise needs ORDER_INFO.
     */
    public String getEanCode(){
        return data.getBookInfo().getEanCode();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getRegDt(){
        return data.getOrderInfo().getRegDt();
    }

    public void setData(InfoData data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
