/*
 * Package-private mapping of the DATA block of a loan registration reply; BookLoanRegForm holds
 * one and forwards four getters to it. All four children are optional strings, and the dates stay
 * as unparsed text.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DATA")
class BookLoanData {
    @Element(name = "DOWN_APP_SCHEME", required = false)
    private String downAppScheme;

    /**
     * The capitalized field name has no effect on matching, which uses the annotation's
     * LOAN_END_DT; the accessors reach it as getLoanEndDt and setLoanEndDt.
     */
    @Element(name = "LOAN_END_DT", required = false)
    private String LoanEndDt;

    @Element(name = "LOAN_START_DT", required = false)
    private String loanStartDt;

    @Element(name = "ORDER_SEQ", required = false)
    private String orderSeq;

    public String getDownAppScheme() {
        return downAppScheme;
    }

    public String getLoanEndDt() {
        return LoanEndDt;
    }

    public String getLoanStartDt() {
        return loanStartDt;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setDownAppScheme(String downAppScheme) {
        this.downAppScheme = downAppScheme;
    }

    public void setLoanEndDt(String loanEndDt) {
        LoanEndDt = loanEndDt;
    }

    public void setLoanStartDt(String loanStartDt) {
        this.loanStartDt = loanStartDt;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }
}
