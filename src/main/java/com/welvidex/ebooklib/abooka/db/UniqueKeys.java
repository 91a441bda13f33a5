/*
 * Hands out increasing integer ids from a counter table that holds one row per key name.
 * nextUniqueKey increments a row's value and reads it back inside one transaction, so the value it
 * returns is the one it just wrote. The table and its GLOBAL row are created by
 * AbookaDbHelper.onCreate through UniqueKeyTable.
 */
package com.welvidex.ebooklib.abooka.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvidex.ebooklib.common.db.InnBaseEntity;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.db.SqlUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UniqueKeys extends InnBaseEntity
{
	public static int nextUniqueKey(InnDatabaseHelper dbHelper) throws  Exception
	{
		return nextUniqueKey(dbHelper,"GLOBAL");
	}


	/**
	 * Example: with the seeded GLOBAL row at 0, the first call returns 1 and the next returns 2.
	 * For a key with no row, the SELECT comes back empty and an exception is thrown. Because
	 * setTransactionSuccessful is never reached in that case, endTransaction rolls back the
	 * update.
	 */
	public static int nextUniqueKey(InnDatabaseHelper dbHelper ,String key) throws  Exception
	{
		Date start = new Date();
        SQLiteDatabase sqLiteDatabase = null;
		try
		{
			sqLiteDatabase = dbHelper.getWritableDb();
			sqLiteDatabase.beginTransaction();

			String sql = "UPDATE " + UniqueKeyTable.TABLE_NAME + " SET " + UniqueKeyTable.COLUMN_NAME_UKM_VALUE + " = " +  UniqueKeyTable.COLUMN_NAME_UKM_VALUE+  " + 1" ;
			sql += " WHERE " + UniqueKeyTable.COLUMN_NAME_UKM_KEY + "=" + SqlUtil.quote(key);

			boolean isSucc = dbHelper.execSql(sqLiteDatabase, sql);

			if(!isSucc)
			{
				throw new Exception("unique key make fail");
			}

			sql = "SELECT " + UniqueKeyTable.COLUMN_NAME_UKM_VALUE + " FROM " + UniqueKeyTable.TABLE_NAME;
			sql += " WHERE " + UniqueKeyTable.COLUMN_NAME_UKM_KEY + "=" + SqlUtil.quote(key);
			ArrayList<HashMap<String,String>> ret = dbHelper.queryMaps(sqLiteDatabase, sql);

			if(ret.size() == 0)
				throw new Exception("need key registed.");

			sqLiteDatabase.setTransactionSuccessful();

			return Integer.valueOf( ret.get(0).get(UniqueKeyTable.COLUMN_NAME_UKM_VALUE)  ) ;

		}
		catch(Exception exp)
		{
			ExceptionLogger.logException(exp);
			throw exp;
		}
		finally
		{
            // Ends the transaction on every path, then closes the database obtained from
            // getWritableDb if it is still open.
            if(sqLiteDatabase != null)
            {
                sqLiteDatabase.endTransaction();
                if(sqLiteDatabase.isOpen())
                    sqLiteDatabase.close();
            }
		}
	}

	public static final class UniqueKeyTable  implements BaseColumns
	{
		   // Table contents
	    public static final String TABLE_NAME = "UNIQUE_KEY_MASTER";

	    public static final String COLUMN_NAME_UKM_KEY = "UKM_KEY";
	    public static final String COLUMN_NAME_UKM_VALUE = "UKM_VALUE";


	    public static String createTableSql()
	    {
	        String sql = "";

	        sql += "CREATE TABLE " + TABLE_NAME + " (";
	        sql += " " + "\"" + COLUMN_NAME_UKM_KEY + "\" TEXT PRIMARY KEY NOT NULL UNIQUE";
	        sql += "," + "\"" + COLUMN_NAME_UKM_VALUE + "\" INTEGER NOT NULL";
	        sql += ")";

	        return sql;
	    }


	    /**
	     * Seeds only the GLOBAL counter, starting at 0. Any other key passed to nextUniqueKey
	     * needs its own row inserted first.
	     */
	    public static String[] seedSql()
	    {
	    	ArrayList<String> ret = new ArrayList<String>();

	    	String sql = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_NAME_UKM_KEY +", " + COLUMN_NAME_UKM_VALUE + ") " + " VALUES ";
	    	sql += "('GLOBAL', 0)";

	    	ret.add(sql);



	    	return ret.toArray(new String[0]);
	    }



	}
}
