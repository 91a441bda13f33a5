/*
 * Entity adapter holding the INSERT for audioTable; it binds the four AudioEntry fields to the
 * placeholders in column order and binds NULL for null fields.
 */
package com.welvidex.ebooklib.epublib.room;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AudioInsertionAdapter extends EntityInsertionAdapter<AudioEntry> {
    final AudioDaoImpl dao;

    AudioInsertionAdapter(AudioDaoImpl audioDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = audioDaoImpl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // OR ABORT makes a duplicate (bookID, userId) pair an error that aborts the statement
        // instead of replacing the row, so saving a new position for a book the user already has
        // must go through update.
        return "INSERT OR ABORT INTO `audioTable` (`bookID`,`chapter_id`,`user_position`,`userId`) VALUES (?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, AudioEntry audioEntry) {
        // Placeholder indexes start at 1 and follow the column list: 1 bookID, 2 chapter_id, 3
        // user_position, 4 userId; reordering one side without the other writes values into the
        // wrong columns.
        if (audioEntry.bookId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, audioEntry.bookId);
        }
        if (audioEntry.chapterId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, audioEntry.chapterId);
        }
        if (audioEntry.userPosition == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, audioEntry.userPosition);
        }
        if (audioEntry.userId == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, audioEntry.userId);
        }
    }
}
