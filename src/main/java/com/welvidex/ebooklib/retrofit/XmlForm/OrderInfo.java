/*
 * Maps the ORDER_INFO section of an order reply: prices, order and payment sequences, platform,
 * registration date, registering member and status, all as optional raw strings.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ORDER_INFO")
class OrderInfo {
    /**
     * Every element is optional, so each getter returns null when its tag is missing; prices stay
     * as text, so arithmetic needs parsing first and an absent price comes back null, not zero.
     */
    @Element(name="BUY_PRICE",required=false)
    private String buyPrice;

    @Element(name="ORDER_SEQ",required=false)
    private String orderSeq;

    /**
     * PG_ETC_RESULT and PG_ORDER_SEQ are kept verbatim as strings with no interpretation here.
     */
    @Element(name="PG_ETC_RESULT",required=false)
    private String pgEtcResult;

    @Element(name="PG_ORDER_SEQ",required=false)
    private String pgOrderSeq;

    @Element(name="PLATFORM_CD",required=false)
    private String platformCd;

    /**
     * OrderDetailForm.getRegDt returns this value straight through, with no date parsing in
     * between.
     */
    @Element(name="REG_DT",required=false)
    private String regDt;

    @Element(name="REG_MEM_SEQ",required=false)
    private String regMemSeq;

    /**
     * Separate from the STATUS_CD in ORDER_DETAIL_INFO, since each section is parsed into its own
     * class.
     */
    @Element(name="STATUS_CD",required=false)
    private String statusCd;

    public String getBuyPrice() {
        return buyPrice;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public String getPgEtcResult() {
        return pgEtcResult;
    }

    public String getPgOrderSeq() {
        return pgOrderSeq;
    }

    public String getPlatformCd() {
        return platformCd;
    }

    public String getRegDt() {
        return regDt;
    }

    public String getRegMemSeq() {
        return regMemSeq;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public void setPgEtcResult(String pgEtcResult) {
        this.pgEtcResult = pgEtcResult;
    }

    public void setPgOrderSeq(String pgOrderSeq) {
        this.pgOrderSeq = pgOrderSeq;
    }

    public void setPlatformCd(String platformCd) {
        this.platformCd = platformCd;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public void setRegMemSeq(String regMemSeq) {
        this.regMemSeq = regMemSeq;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }
}
