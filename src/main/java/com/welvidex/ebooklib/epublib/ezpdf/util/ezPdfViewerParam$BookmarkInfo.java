package com.welvidex.ebooklib.epublib.ezpdf.util;

import java.io.Serializable;

/***
 * 북마크 정보를 저장하는 클래스
 */
public class ezPdfViewerParam$BookmarkInfo implements Serializable {
	private static final long serialVersionUID = 6481145509101375677L;
	/**
     * 북마크한 페이지값
     */
    public int pageIndex = -1;

    /**
     * 북마크한 날짜
     */
    public String createDate = "";

    /**
     * 생성자
     * @param pageIndex 북마크한 페이지
     * @param createDate 북마크한 날짜
     */
    public ezPdfViewerParam$BookmarkInfo( int pageIndex, String createDate ) {
        this.pageIndex = pageIndex;
        this.createDate = createDate;
    }
}
