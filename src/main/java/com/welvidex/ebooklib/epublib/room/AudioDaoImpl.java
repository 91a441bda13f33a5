/*
 * Implements AudioDao over a RoomDatabase. Each write is handed to an entity adapter and runs
 * inside its own transaction, while findAudio binds a SELECT by hand and maps the first row into
 * an AudioEntry. The adapters are built once in the constructor and all share this database.
 */
package com.welvidex.ebooklib.epublib.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class AudioDaoImpl implements AudioDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AudioEntry> __insertionAdapterOfAudioEntry;
    private final EntityDeletionOrUpdateAdapter<AudioEntry> __updateAdapterOfAudioEntry;
    private final EntityDeletionOrUpdateAdapter<AudioEntry> __deletionAdapterOfAudioEntry;

    public AudioDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfAudioEntry = new AudioInsertionAdapter(this, roomDatabase);
        this.__deletionAdapterOfAudioEntry = new AudioDeletionAdapter(this, roomDatabase);
        this.__updateAdapterOfAudioEntry = new AudioUpdateAdapter(this, roomDatabase);
    }

    @Override // com.welvidex.ebooklib.epublib.room.AudioDao
    public void insert(AudioEntry... entries) {
        this.__db.assertNotSuspendingTransaction();
        // One transaction covers every entry passed. If any insert fails, endTransaction runs
        // without setTransactionSuccessful, so every row from this call is rolled back; because
        // the insert uses OR ABORT on the (bookID, userId) key, a single existing pair fails the
        // whole batch.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfAudioEntry.insert(entries);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.welvidex.ebooklib.epublib.room.AudioDao
    public void update(AudioEntry... entries) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per entry, matching on that entry's bookId and
            // userId; an entry with no matching row changes nothing and raises no error.
            this.__updateAdapterOfAudioEntry.handleMultiple(entries);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.welvidex.ebooklib.epublib.room.AudioDao
    public AudioEntry findAudio(String userId, String bookId) {
        AudioEntry audioEntry;
        // The 2 sizes the argument slots; acquire may hand back a pooled query object, which is
        // why release is called in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from audioTable WHERE userId =? and bookID = ? limit 1", 2);
        // A null id is bound as NULL, and since comparing a column to NULL is never true in SQL, a
        // null userId or bookId always yields no row and a null result.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        if (bookId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, bookId);
        }
        this.__db.assertNotSuspendingTransaction();
        // The cursor is not copied into memory, and no cancellation signal is attached.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Column indexes are looked up by name before any row is read, so a table missing one
            // of these four columns throws even when no row matches.
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookID");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
            int userPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_position");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            // LIMIT 1 gives at most one row; with none the method returns null, so callers must
            // check the result before reading fields.
            if (cursor.moveToFirst()) {
                AudioEntry entry = new AudioEntry();
                entry.bookId = cursor.getString(bookIdIndex);
                entry.chapterId = cursor.getString(chapterIdIndex);
                entry.userPosition = cursor.getString(userPositionIndex);
                entry.userId = cursor.getString(userIdIndex);
                audioEntry = entry;
            } else {
                audioEntry = null;
            }
            return audioEntry;
        } finally {
            // Cursor and query are released even when a column lookup throws.
            cursor.close();
            query.release();
        }
    }
}
