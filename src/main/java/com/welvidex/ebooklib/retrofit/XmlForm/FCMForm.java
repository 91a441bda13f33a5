/*
 * Plain holder of nine string fields with no XML annotations, so it is filled through its setters
 * rather than by the XML parser the other forms rely on. Implementing Serializable lets an
 * instance go through Java serialization, which works because every field is a String.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import java.io.Serializable;

public class FCMForm implements Serializable {
    private String title;

    private String author;

    private String memId;

    /**
     * flag, issueDate, libraryNo and orderNo are free text; nothing here checks their format or
     * range.
     */
    private String flag;

    private String publisher;

    private String issueDate;

    private String libraryNo;

    private String orderNo;

    /**
     * Only stores the value; this class neither opens nor validates the link.
     */
    private String linkUrl;

    public String getAuthor() {
        return author;
    }

    public String getFlag() {
        return flag;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLibraryNo() {
        return libraryNo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMemId() {
        return memId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setLibraryNo(String libraryNo) {
        this.libraryNo = libraryNo;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
