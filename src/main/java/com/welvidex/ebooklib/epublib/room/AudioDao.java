/*
 * Data-access contract for saved audio positions: look up one entry by user and book, insert
 * entries, and update entries.
 */
package com.welvidex.ebooklib.epublib.room;

public interface AudioDao {
    AudioEntry findAudio(String userId, String bookId);

    void insert(AudioEntry... entries);

    void update(AudioEntry... entries);
}
