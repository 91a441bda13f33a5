/*
 * Abstract SQLiteOpenHelper base whose synchronized helpers run statements and queries, log any
 * failure through ExceptionLogger and rethrow it. When a helper's database argument is null, it
 * closes the database it opened in its finally block; otherwise closing is left to the caller.
 * createTable builds its statement from DbSchema and runs it through execSql.
 */
package com.welvidex.ebooklib.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvidex.ebooklib.abooka.db.DbSchema;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class InnDatabaseHelper extends SQLiteOpenHelper {
	private static boolean DEBUG = false;
	private static String TAG = "InnSQLiteOpenHelper";
	
	public InnDatabaseHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(ctx, name, factory, version);
	}
	
	public void release() {
	}
	
	/**
	 * Returns true or throws, since any failure is rethrown.
	 */
	synchronized public boolean execSql(SQLiteDatabase db_, String sql) {
		if (DEBUG) Log.v("inno", TAG + ", execSQL > " + sql);
		
		boolean success = false;
		SQLiteDatabase db = db_;
		try
		{
			if(db_ != null) { db = getWritableDatabase(); }
			else { db = getWritableDatabase(); }
			if (db == null) throw new Exception("SQLite getWritableDatabase fail.");
			
			db.execSQL(sql);
			
			success = true;
		}
		catch(Exception ex_)
		{
			ExceptionLogger.logException(ex_);
			throw rethrowUnchecked(ex_);
		}
		finally 
		{
			if (db_ == null && db != null) db.close();

		}
		return success;
	}
	
	/**
	 * Creates the named table from DbSchema, the same way as execSql.
	 */
	public boolean createTable(SQLiteDatabase db_, String tableName) {
		return execSql(db_, DbSchema.createTableSql(tableName));
	}
	
	/**
	 * Returns the database unclosed, so the caller owns it; failures are logged and rethrown as
	 * is.
	 */
	synchronized public SQLiteDatabase getWritableDb() throws Exception
	{
		SQLiteDatabase db = null;
		try
		{
			db = getWritableDatabase();
			if (db == null) throw new Exception("SQLite getWritableDatabase fail.");
		}
		catch(Exception ex_)
		{
			ExceptionLogger.logException(ex_);
			throw ex_;
		}
		finally 
		{
		}
		return db;
	}
	
	/**
	 * Each row becomes a map from column name to string value: "SELECT id, title" over two rows
	 * gives two maps keyed id and title, and no rows gives an empty list. A repeated column name
	 * keeps the last column's value.
	 */
	synchronized public ArrayList<HashMap<String, String>>queryMaps(SQLiteDatabase db_, String sql) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		
		Cursor cursor = null;
		SQLiteDatabase db = db_;
		try {
			if(db_ != null) db = getWritableDatabase();
			else  		  	db = getWritableDatabase();	
			if (db == null) throw new Exception("SQLite getWritableDatabase fail.");
			
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				
				int columnCount = cursor.getColumnCount();
				for (int i = 0; i < columnCount; i++) {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				result.add(map);
			}
		}
		catch(Exception ex_)
		{
			ExceptionLogger.logException(ex_);
			throw rethrowUnchecked(ex_);
		}
		finally 
		{
			if (cursor != null)
			{
				cursor.deactivate();
				cursor.close();
			}

			if (db_ == null && db != null)  db.close(); 
		}
		
		return result;
	}
	
	// 검사 예외를 throws 선언 없이 그대로 다시 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
