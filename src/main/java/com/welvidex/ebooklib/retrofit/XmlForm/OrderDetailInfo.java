/*
 * Maps the ORDER_DETAIL_INFO section of an order reply: price, license start and end dates, detail
 * sequence, sell type and status, all kept as raw strings with no parsing or format checks.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ORDER_DETAIL_INFO")
class OrderDetailInfo {
    /**
     * Every element is optional, so any getter here returns null when the server leaves that field
     * out.
     */
    @Element(name="BOOK_PRICE",required=false)
    private String bookPrice;

    /**
     * Dates stay as the server's text, so comparing or ordering them needs parsing outside this
     * class.
     */
    @Element(name="LICENSE_END_DT",required=false)
    private String licenseEndDt;

    @Element(name="LICENSE_START_DT",required=false)
    private String licenseStartDt;

    @Element(name="ORDER_DETAIL_SEQ",required=false)
    private String orderDetailSeq;

    @Element(name="SELL_TYPE",required=false)
    private String sellType;

    /**
     * Read from STATUS_CD, the same tag OrderInfo uses for its own status, though the two sit in
     * different sections.
     */
    @Element(name="STATUS_CD",required=false)
    private String statusCde;

    public String getBookPrice() {
        return bookPrice;
    }

    public String getLicenseEndDt() {
        return licenseEndDt;
    }

    public String getLicenseStartDt() {
        return licenseStartDt;
    }

    public String getOrderDetailSeq() {
        return orderDetailSeq;
    }

    public String getSellType() {
        return sellType;
    }

    public String getStatusCde() {
        return statusCde;
    }

    public void setBookPrice(String bookPrice) {
        this.bookPrice = bookPrice;
    }

    public void setLicenseEndDt(String licenseEndDt) {
        this.licenseEndDt = licenseEndDt;
    }

    public void setLicenseStartDt(String licenseStartDt) {
        this.licenseStartDt = licenseStartDt;
    }

    public void setOrderDetailSeq(String orderDetailSeq) {
        this.orderDetailSeq = orderDetailSeq;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public void setStatusCde(String statusCde) {
        this.statusCde = statusCde;
    }
}
