/*
 * Entity adapter holding the DELETE for audioTable: it finds a row by its primary-key pair and
 * binds an entry's bookId and userId to the two placeholders, binding NULL when a field is null.
 */
package com.welvidex.ebooklib.epublib.room;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AudioDeletionAdapter extends EntityDeletionOrUpdateAdapter<AudioEntry> {
    final AudioDaoImpl dao;

    AudioDeletionAdapter(AudioDaoImpl audioDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = audioDaoImpl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM `audioTable` WHERE `bookID` = ? AND `userId` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement statement, AudioEntry audioEntry) {
        // With a null key field the WHERE clause compares against NULL and matches no row, so the
        // delete removes nothing instead of failing.
        if (audioEntry.bookId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, audioEntry.bookId);
        }
        if (audioEntry.userId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, audioEntry.userId);
        }
    }
}
