package com.welvidex.ebooklib.readium.model;

import java.io.Serializable;

/**
 * A place in the book as the reader reports it: the spine item (by idref and index) and the
 * zero-based page inside that item. Serializable, as the reader keeps its bookmarks in the stored
 * viewer param; two positions are equal on the same page of the same spine item.
 */
public class ReadingPosition implements Serializable {
    private static final long serialVersionUID = 1L;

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

    /** The zero-based page, under the name the reader's page bookkeeping uses. */
    public int getPageNo() {
        return pageIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadingPosition && ((ReadingPosition) o).idref.equals(idref)
                && ((ReadingPosition) o).pageIndex == pageIndex;
    }

    @Override
    public int hashCode() {
        return idref.hashCode() * 31 + pageIndex;
    }
}
