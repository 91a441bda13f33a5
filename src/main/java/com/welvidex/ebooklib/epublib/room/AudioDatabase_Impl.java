/*
 * Concrete AudioDatabase that connects the schema delegate to SQLite. createOpenHelper builds a
 * RoomOpenHelper around AudioDatabaseCallback, whose onOpen later fills mDatabase and starts the
 * invalidation tracker. The DAO is created lazily, once per database, and clearAllTables empties
 * audioTable inside a transaction.
 */
package com.welvidex.ebooklib.epublib.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;

public final class AudioDatabase_Impl extends AudioDatabase {
    /**
     * volatile, together with the second check inside the synchronized block in getAudioDao, lets
     * callers skip the lock once the DAO exists while still creating just one.
     */
    private volatile AudioDao _audioDao;
    // AudioDatabaseCallback lies outside RoomDatabase's package and subclasses, so it reaches
    // these through this class: the callbacks, the open database and the tracker's start.
    List<RoomDatabase.Callback> mCallbacks;
    volatile SupportSQLiteDatabase mDatabase;

    @Override // androidx.room.RoomDatabase
    protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    @Override // androidx.room.RoomDatabase
    public boolean isOpen() {
        SupportSQLiteDatabase db = this.mDatabase;
        // mDatabase stays null until the delegate's onOpen runs, so the database counts as closed
        // before its first open.
        return db != null && db.isOpen();
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, because the DELETE
        // below runs synchronously.
        assertNotMainThread();
        try {
            beginTransaction();
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `audioTable`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Both maps are empty because there are no shadow tables or views; the tracker watches
        // audioTable alone.
        return new InvalidationTracker(this, hashMap, hashMap2, "audioTable");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Saved before the helper is built because AudioDatabaseCallback reads mCallbacks in its
        // create, open and migration events.
        this.mCallbacks = configuration.callbacks;
        // Version 1 and the first hash must agree with what createAllTables writes to
        // room_master_table; the second hash is the helper's legacy fallback.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new AudioDatabaseCallback(this, 1), "bd523c70524a4f570d9d74aa6763e880", "7addfa787a2723ee611189519615a067");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        // The configured factory creates the SQLite helper, so the factory chosen when building
        // the database decides how the file is opened.
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // com.welvidex.ebooklib.epublib.room.AudioDatabase
    public AudioDao getAudioDao() {
        AudioDao audioDao;
        if (this._audioDao != null) {
            return this._audioDao;
        }
        synchronized (this) {
            if (this._audioDao == null) {
                this._audioDao = new AudioDaoImpl(this);
            }
            audioDao = this._audioDao;
        }
        return audioDao;
    }
}
