/*
 * Package-private mapping of a BOOK_INFO element to five optional strings about one book, so only
 * code in this package can declare or build it.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BOOK_INFO")
class BookInfo {
    /**
     * required is false on every field, so a missing child element leaves that field null instead
     * of failing the parse.
     */
    @Element(name = "BOOK_SEQ", required = false)
    private String bookSeq;

    @Element(name = "CONTRIBUTOR_NAME", required = false)
    private String contributorName;

    /**
     * The EAN code is held as a string, so leading zeros survive; a value such as 0123 would lose
     * its zero if read as a number.
     */
    @Element(name = "EANCODE", required = false)
    private String eanCode;

    @Element(name = "MAIN_TITLE", required = false)
    private String mainTitle;

    @Element(name = "PUBLISHER_NAME", required = false)
    private String publisherName;

    public String getBookSeq() {
        return bookSeq;
    }

    public String getContributorName() {
        return contributorName;
    }

    public String getEanCode() {
        return eanCode;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setBookSeq(String bookSeq) {
        this.bookSeq = bookSeq;
    }

    public void setContributorName(String contributorName) {
        this.contributorName = contributorName;
    }

    public void setEanCode(String eanCode) {
        this.eanCode = eanCode;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

}
