/*
 * Abstract database type that exposes the single AudioDao. getInstance lazily builds one
 * process-wide instance backed by a file named audiobook_db, and audioEntryDao is another route to
 * the same DAO.
 */
package com.welvidex.ebooklib.epublib.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AudioDatabase extends RoomDatabase {
    private static AudioDatabase instance;

    public abstract AudioDao getAudioDao();

    public AudioDao audioEntryDao() {
        return getAudioDao();
    }

    public static synchronized AudioDatabase getInstance(Context context) {
        if (instance == null) {
            // Synchronized, so concurrent first calls build only one instance; the Context of the
            // first caller is the one used, and later contexts are ignored.
            instance = Room.databaseBuilder(context, AudioDatabase.class, "audiobook_db").build();
        }
        return instance;
    }
}
