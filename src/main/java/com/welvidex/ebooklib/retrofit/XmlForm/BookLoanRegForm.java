/*
 * Maps a loan registration reply: a required error code, an optional message and an optional DATA
 * block. The four convenience getters below forward to that block, so with no DATA element each
 * throws NullPointerException; check getData() or the error code first.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ROOT")
public class BookLoanRegForm {

    /**
     * required defaults to true here, so a reply without ERROR_CODE fails deserialization instead
     * of yielding null.
     */
    @Element(name = "ERROR_CODE")
    private String errorCode;

    @Element(name = "ERROR_MSG",required = false)
    private String errorMsg;

    @Element(name  ="DATA",required = false)
    private BookLoanData data;

    public BookLoanData getData() {
        return data;
    }

    public String getDownAppScheme()
    {
        return data.getDownAppScheme();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getLoanEndDt()
    {
        return data.getLoanEndDt();
    }

    public String getLoanStartDt() {
        return data.getLoanStartDt();
    }

    public String getOrderSeq() {
        return data.getOrderSeq();
    }

    public void setData(BookLoanData data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
