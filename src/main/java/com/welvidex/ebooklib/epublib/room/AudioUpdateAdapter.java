/*
 * Entity adapter holding the UPDATE for audioTable: it rewrites all four columns of the row whose
 * key matches the entry, binding the new values first and then the key values again for the WHERE
 * clause.
 */
package com.welvidex.ebooklib.epublib.room;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AudioUpdateAdapter extends EntityDeletionOrUpdateAdapter<AudioEntry> {
    final AudioDaoImpl dao;

    AudioUpdateAdapter(AudioDaoImpl audioDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = audioDaoImpl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // The key columns also appear in SET, but the WHERE clause uses the same entry's bookId
        // and userId, so they are written back unchanged and an entry can never move a row to a
        // different key.
        return "UPDATE OR ABORT `audioTable` SET `bookID` = ?,`chapter_id` = ?,`user_position` = ?,`userId` = ? WHERE `bookID` = ? AND `userId` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement statement, AudioEntry audioEntry) {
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
        // Placeholders 5 and 6 feed the WHERE clause and repeat the values bound at 1 and 4. For
        // example, an entry for book b and user u binds b, chapter, position, u, b, u, and so
        // updates only row (b, u); a null key binds NULL here, which matches no row.
        if (audioEntry.bookId == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, audioEntry.bookId);
        }
        if (audioEntry.userId == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, audioEntry.userId);
        }
    }
}
