/*
 * Package-private mapping of the Parameter element of a book info reply, reached through
 * BookXmlInfoForm, to fifteen optional strings. Counts such as lentCNT, reserveCNT and volumeCNT
 * arrive as text and are not converted here, so callers must parse them and cope with null or
 * non-numeric values. Any child missing from the reply leaves its getter returning null.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Parameter")
class BookXmlInfo_ParameterForm {
    @Element(name = "action_flag", required = false)
    private String actionFlag;

    /**
     * author_info and author are separate elements; this field takes author_info, while the plain
     * author element goes to quthor.
     */
    @Element(name = "author_info", required = false )
    private String authorInfo;

    @Element(name = "book_code", required = false)
    private String bookCode;

    @Element(name = "book_index", required = false)
    private String bookIndex;

    @Element(name = "book_info", required = false)
    private String bookInfo;

    @Element(name = "comcode", required = false)
    private String comCode;

    /**
     * Read by BookXmlInfoForm.getImgUrl.
     */
    @Element(name = "cover_img", required = false)
    private String coverImg;

    @Element(name = "filetype", required = false)
    private String fileType;

    /**
     * Element names are case-sensitive, so lentCNT must keep this spelling; the capital L on the
     * field only shows in getLentCnt and setLentCnt.
     */
    @Element(name = "lentCNT", required = false)
    private String LentCnt;

    /**
     * The field and its accessors use the spelling publichser, which callers must match; the XML
     * element itself is publisher.
     */
    @Element(name = "publisher", required = false)
    private String publichser;

    /**
     * Holds the author element; its accessors are getQuthor and setQuthor.
     */
    @Element(name = "author", required = false)
    private String quthor;

    @Element(name = "reserveCNT", required = false)
    private String reserveCnt;

    /**
     * Target_URL mixes case, and the annotation must keep that exact spelling to match the reply.
     */
    @Element(name = "Target_URL", required = false)
    private String targetUrl;

    /**
     * Read by BookXmlInfoForm.getBookTitle.
     */
    @Element(name = "title", required = false)
    private String title;

    /**
     * Like the other counts, kept as text; for example a value of 3 arrives as the string "3".
     */
    @Element(name = "volumeCNT", required = false)
    private String volumeCnt;

    public String getActionFlag() {
        return actionFlag;
    }

    public String getAuthorInfo() {
        return authorInfo;
    }

    public String getBookCode() {
        return bookCode;
    }

    public String getBookIndex() {
        return bookIndex;
    }

    public String getBookInfo() {
        return bookInfo;
    }

    public String getComCode() {
        return comCode;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getFileType() {
        return fileType;
    }

    public String getLentCnt() {
        return LentCnt;
    }

    public String getPublichser() {
        return publichser;
    }

    public String getQuthor() {
        return quthor;
    }

    public String getReserveCnt() {
        return reserveCnt;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVolumeCnt() {
        return volumeCnt;
    }

    public void setActionFlag(String actionFlag) {
        this.actionFlag = actionFlag;
    }

    public void setAuthorInfo(String authorInfo) {
        this.authorInfo = authorInfo;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public void setBookIndex(String bookIndex) {
        this.bookIndex = bookIndex;
    }

    public void setBookInfo(String bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setLentCnt(String lentCnt) {
        LentCnt = lentCnt;
    }

    public void setPublichser(String publichser) {
        this.publichser = publichser;
    }

    public void setQuthor(String quthor) {
        this.quthor = quthor;
    }

    public void setReserveCnt(String reserveCnt) {
        this.reserveCnt = reserveCnt;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVolumeCnt(String volumeCnt) {
        this.volumeCnt = volumeCnt;
    }
}
