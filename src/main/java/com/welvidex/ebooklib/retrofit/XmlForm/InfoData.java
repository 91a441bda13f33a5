/*
 * Maps the DATA element of an order-detail reply into four sections (book, order detail, order and
 * provider), each left null when its child element is absent. OrderDetailForm holds one of these
 * and reads the book and order sections through it.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="DATA")
class InfoData {
    /**
     * All four sections are optional, so a reply carrying only ORDER_INFO still parses and the
     * other three getters return null.
     */
    @Element(name="BOOK_INFO",required=false)
    private BookInfo bookInfo;

    @Element(name="ORDER_DETAIL_INFO",required=false)
    private OrderDetailInfo orderDetailInfo;

    @Element(name="ORDER_INFO",required=false)
    private OrderInfo orderInfo;

    @Element(name="PROVIDER_INFO",required=false)
    private ProviderInfo providerInfo;

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public OrderDetailInfo getOrderDetailInfo() {
        return orderDetailInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setOrderDetailInfo(OrderDetailInfo orderDetailInfo) {
        this.orderDetailInfo = orderDetailInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setProviderInfo(ProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }
}
