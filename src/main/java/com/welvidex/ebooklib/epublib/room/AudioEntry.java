/*
 * Plain holder for one saved audio position, mirroring an audioTable row: bookId and userId form
 * the key, while chapterId and userPosition are optional text.
 */
package com.welvidex.ebooklib.epublib.room;

public class AudioEntry {
    /**
     * Stored as bookID; like userId it must be non-null on insert, because both form the table's
     * primary key.
     */
    public String bookId;
    public String chapterId;
    public String userPosition;
    public String userId;

    public String getBookId() {
        return this.bookId;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserPosition() {
        return this.userPosition;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }
}
