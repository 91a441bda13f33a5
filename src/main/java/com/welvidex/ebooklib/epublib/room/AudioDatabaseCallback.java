/*
 * Schema delegate that RoomOpenHelper calls while opening the audio database. It creates
 * audioTable and the master table that holds the identity hash, drops the table on destructive
 * migration, and checks the live table against the expected columns. Create, open and
 * destructive-migration events are forwarded to every callback registered on AudioDatabase_Impl,
 * and onOpen also hands the open database back to it, which isOpen and the invalidation tracker
 * depend on.
 */
package com.welvidex.ebooklib.epublib.room;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class AudioDatabaseCallback extends RoomOpenHelper.Delegate {
    final AudioDatabase_Impl database;

    /**
     * version becomes the SQLite schema version the open helper checks when opening;
     * AudioDatabase_Impl passes 1.
     */
    AudioDatabaseCallback(AudioDatabase_Impl audioDatabase_Impl, int version) {
        super(version);
        this.database = audioDatabase_Impl;
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void createAllTables(SupportSQLiteDatabase db) {
        // The composite key (bookID, userId) allows one row per user per book, and both key
        // columns are NOT NULL, so inserting an entry with a null bookId or userId fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `audioTable` (`bookID` TEXT NOT NULL, `chapter_id` TEXT, `user_position` TEXT, `userId` TEXT NOT NULL, PRIMARY KEY(`bookID`, `userId`))");
        // The hash written into this table is what RoomOpenHelper compares on later opens to
        // detect a changed schema; it must equal the identity hash AudioDatabase_Impl passes to
        // the helper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bd523c70524a4f570d9d74aa6763e880')");
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `audioTable`");
        // mCallbacks comes from the configuration in createOpenHelper and can be null when no
        // callbacks were registered, hence the null check in each event.
        if (this.database.mCallbacks != null) {
            int size = this.database.mCallbacks.size();
            for (int i = 0; i < size; i++) {
                this.database.mCallbacks.get(i).onDestructiveMigration(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    protected void onCreate(SupportSQLiteDatabase db) {
        if (this.database.mCallbacks != null) {
            int size = this.database.mCallbacks.size();
            for (int i = 0; i < size; i++) {
                this.database.mCallbacks.get(i).onCreate(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onOpen(SupportSQLiteDatabase db) {
        // Stored before the tracker starts and the callbacks run, so isOpen already reports true
        // while they execute.
        this.database.mDatabase = db;
        this.database.internalInitInvalidationTracker(db);
        if (this.database.mCallbacks != null) {
            int size = this.database.mCallbacks.size();
            for (int i = 0; i < size; i++) {
                this.database.mCallbacks.get(i).onOpen(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any FTS content-sync triggers so that a migration can change tables without them
        // firing.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each expected column gives its name, type, NOT NULL flag and primary-key position: 1 for
        // bookID, 2 for userId, 0 for the two columns outside the key.
        HashMap hashMap = new HashMap(4);
        hashMap.put("bookID", new TableInfo.Column("bookID", "TEXT", true, 1, null, 1));
        hashMap.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", false, 0, null, 1));
        hashMap.put("user_position", new TableInfo.Column("user_position", "TEXT", false, 0, null, 1));
        hashMap.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, 1));
        // The two empty sets declare that no foreign keys and no indices are expected.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(0);
        TableInfo expected = new TableInfo("audioTable", hashMap, hashSet, hashSet2);
        TableInfo existing = TableInfo.read(db, "audioTable");
        // A mismatch returns a failed result carrying both table descriptions; RoomOpenHelper then
        // refuses to open instead of querying a table with a different shape.
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, "audioTable(com.welvidex.ebooklib.epublib.room.AudioData).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
