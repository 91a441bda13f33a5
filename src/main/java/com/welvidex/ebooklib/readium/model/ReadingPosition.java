package com.welvidex.ebooklib.readium.model;

/**
 * A place in the book as the reader reports it: the spine item (by idref and index) and the
 * zero-based page inside that item.
 */
public class ReadingPosition {
    private final String idref;
    private final int spineIndex;
    private final int pageIndex;

    public ReadingPosition(String idref, int spineIndex, int pageIndex) {
        this.idref = idref;
        this.spineIndex = spineIndex;
        this.pageIndex = pageIndex;
    }

    public String getIdref() {
        return idref;
    }

    public int getSpineIndex() {
        return spineIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
