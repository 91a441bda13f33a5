/*
 * Builds and migrates the app's SQLite database file abooka7.db. onCreate runs the create
 * statements for the storage, content, unique-key, library and member tables, then inserts their
 * default rows. onUpgrade runs that same script again, then patches older tables: it checks each
 * table's stored CREATE text in sqlite_master and adds columns (or drops one). Last, it appends a
 * trailing slash to library site URLs. Each migration statement goes through execSqlQuietly, so
 * one failing ALTER does not stop the steps after it.
 */
package com.welvidex.ebooklib.abooka.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvidex.ebooklib.abooka.db.ContentMasterDao.ContentMasterSchema;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao.LibraryMasterSchema;
import com.welvidex.ebooklib.abooka.db.StorageMasterDao.StorageMasterSchema;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.db.SqlUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

public class AbookaDbHelper extends InnDatabaseHelper {

    /**
     * Binds this helper to the database file abooka7.db with the given version number and no
     * cursor factory.
     */
    public AbookaDbHelper(Context context) {
        super(context, "abooka7.db", null, 20210408);
    }

    /**
     * Runs one statement and prints any failure instead of throwing it. onUpgrade relies on this
     * so that a column which cannot be added or dropped does not abort the remaining migration
     * steps.
     */
    public void execSqlQuietly(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The shared helper is kept open for the whole process.
    @Override
    public synchronized void close() {
    }

    /**
     * Tables are created before any seed rows, because the storage defaults and the GLOBAL
     * unique-key row are inserted only after their tables exist. All statements share one try
     * block. The first statement that throws skips every later one, and the exception is only
     * logged.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            int i = 0;
            String[] arrayDataTable = StorageMasterSchema.createTableSql();
            for (i = 0; i < arrayDataTable.length; i++) {
                sqLiteDatabase.execSQL(arrayDataTable[i]);
            }
            arrayDataTable = ContentMasterSchema.getCreateStatements();
            for (i = 0; i < arrayDataTable.length; i++) {
                sqLiteDatabase.execSQL(arrayDataTable[i]);
            }

            sqLiteDatabase.execSQL(UniqueKeys.UniqueKeyTable.createTableSql());

            arrayDataTable = LibraryMasterSchema.createTableSql();
            for (i = 0; i < arrayDataTable.length; i++) {
                sqLiteDatabase.execSQL(arrayDataTable[i]);
            }

            arrayDataTable = StorageMasterSchema.defaultRowSql();
            for (i = 0; i < arrayDataTable.length; i++) {
                sqLiteDatabase.execSQL(arrayDataTable[i]);
            }

            arrayDataTable = UniqueKeys.UniqueKeyTable.seedSql();
            for (i = 0; i < arrayDataTable.length; i++) {
                sqLiteDatabase.execSQL(arrayDataTable[i]);
            }

            arrayDataTable = MemberTable.Columns.createTableSql();
            for (i = 0; i < arrayDataTable.length; i++) {
                sqLiteDatabase.execSQL(arrayDataTable[i]);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Reopens a writable database when handed null or a closed one. It then reruns the full create
     * script, so tables missing from an old file are made before any column is patched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVesion) {

        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            sqLiteDatabase = this.getWritableDatabase();
        }

        onCreate(sqLiteDatabase);

        // When the versions are equal, nothing runs beyond the create step.
        if (newVesion == oldVersion) return;

        String sql = null;

        Cursor cursor = null;
        // Column detection is a substring search of the table's stored CREATE statement. Zero rows
        // means either the table is missing or its text lacks FILETYPE. In both cases the ALTER is
        // attempted and any error is swallowed.
        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("booklist") + " AND sql LIKE " + "'%FILETYPE%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);

            if (cursor.getCount() == 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE booklist ADD COLUMN FILETYPE");
            cursor.close();
        }

        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("templist") + " AND sql LIKE " + "'%FILETYPE%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() == 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE templist ADD COLUMN FILETYPE");
            cursor.close();
        }


        // These three CONTENT_MASTER checks add the columns that ContentRecord reads as
        // CM_ORDER_DETAIL_SEQ, CM_EAN_CODE and CM_LANGUAGE.
        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("CONTENT_MASTER") + " AND sql LIKE " + "'%CM_ORDER_DETAIL_SEQ%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() == 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE CONTENT_MASTER ADD COLUMN CM_ORDER_DETAIL_SEQ");
            cursor.close();
        }

        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("CONTENT_MASTER") + " AND sql LIKE " + "'%CM_EAN_CODE%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() == 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE CONTENT_MASTER ADD COLUMN CM_EAN_CODE");
            cursor.close();
        }

        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("CONTENT_MASTER") + " AND sql LIKE " + "'%CM_LANGUAGE%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() == 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE CONTENT_MASTER ADD COLUMN CM_LANGUAGE");
            cursor.close();
        }

        // The test is inverted here: a match means LM_AUTH_KEY is still present, so it is dropped.
        // If the database rejects DROP COLUMN, the failure is swallowed like the others.
        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("DBT_LIBRARY_MASTER") + " AND sql LIKE " + "'%LM_AUTH_KEY%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() != 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE DBT_LIBRARY_MASTER DROP COLUMN LM_AUTH_KEY");
            cursor.close();
        }

        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("DBT_LIBRARY_MASTER") + " AND sql LIKE " + "'%LM_GBI_YN%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() == 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE DBT_LIBRARY_MASTER ADD COLUMN LM_GBI_YN");
            cursor.close();
        }

        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("DBT_LIBRARY_MASTER") + " AND sql LIKE " + "'%LM_LOGIN_UI%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() == 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE DBT_LIBRARY_MASTER ADD COLUMN LM_LOGIN_UI");
            cursor.close();
        }

        sql = "SELECT sql FROM sqlite_master WHERE name=" + SqlUtil.quote("DBT_LIBRARY_MASTER") + " AND sql LIKE " + "'%LM_LOGIN_UI_LABEL%'";
        {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() == 0)
                execSqlQuietly(sqLiteDatabase, "ALTER TABLE DBT_LIBRARY_MASTER ADD COLUMN LM_LOGIN_UI_LABEL");
            cursor.close();
        }


        // Make every library site URL end with a slash.
        sql = "select * from DBT_LIBRARY_MASTER WHERE LM_SITE_URL NOT like '%$/' ESCAPE '$'";
        {
            // '$' is the escape character, so '%$/' matches text ending in a literal slash, and
            // NOT LIKE picks rows without one. Rows whose URL is NULL are not selected, because
            // NOT LIKE on NULL does not evaluate to true.
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String begin_url = cursor.getString(cursor.getColumnIndex("LM_SITE_URL"));
                    // Takes the last character, or '\0' for an empty string, so an empty URL is
                    // stored back as "/". For example, a URL ending in "lib" is stored back ending
                    // in "lib/".
                    char finish_str = begin_url.isEmpty() ? '\0' : begin_url.substring(begin_url.length() - 1, begin_url.length()).toCharArray()[0];

                    if (finish_str == '/') {
                        break;
                    } else {
                        begin_url += "/";
                    }

                    // Each row is updated by its LM_ID while the cursor is still open over the
                    // same table.
                    String id = cursor.getString(cursor.getColumnIndex("LM_ID"));

                    sql = "UPDATE DBT_LIBRARY_MASTER SET LM_SITE_URL = " + SqlUtil.quote(begin_url) + " WHERE LM_ID = " + SqlUtil.quote(id);

                    execSqlQuietly(sqLiteDatabase, sql);
                }
            }
            cursor.close();
        }
    }

}
