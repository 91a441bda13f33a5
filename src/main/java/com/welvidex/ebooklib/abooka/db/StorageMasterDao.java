/*
 * Stores shelves in STORAGE_MASTER. Each row holds a title, a password that is an empty string
 * when none is given, an order value, a stored content count, and registration and modification
 * timestamps. Like the library DAO, it builds SQL as strings for InnDatabaseHelper; readers log
 * errors and return null, and writers log and rethrow. Callers supply shelf ids, and the content
 * count is kept in step through increaseCount, decreaseCount or updateContentCount rather than
 * computed from content rows. Only deleteStorage opens its own transaction, and it clears content
 * links through ContentMasterDao before closing the database.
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

/**
 * 개인서가 DAO
 */
public class StorageMasterDao extends InnBaseEntity{

	public static final class StorageMasterSchema implements BaseColumns {
		/**
		 * Returns four statements that must run in order: the table first, then the three indexes
		 * built on its columns.
		 */
		public static String[] createTableSql(){
			// The array length has to match the statements filled in below, or an unset slot stays
			// null.
			String[] ddl = new String[4];
			ddl[0] = "CREATE TABLE STORAGE_MASTER (";
			ddl[0] += " \"SM_STORAGE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE";
			ddl[0] += ",\"SM_STORAGE_TITLE\" TEXT NOT NULL";
			ddl[0] += ",\"SM_STORAGE_PASSWORD\" TEXT NOT NULL";
			ddl[0] += ",\"SM_STORAGE_ORDER\" INTEGER NOT NULL";
			ddl[0] += ",\"SM_CONTENT_COUNT\" INTEGER NOT NULL";
			ddl[0] += ",\"SM_REG_DATE\" DATETIME NOT NULL";
			ddl[0] += ",\"SM_MOD_DATE\" DATETIME NOT NULL";
			ddl[0] += ")";

			ddl[1] = "CREATE INDEX STORAGE_MASTER_IDX1 ON STORAGE_MASTER(SM_STORAGE_ID);";
			ddl[2] = "CREATE INDEX STORAGE_MASTER_IDX2 ON STORAGE_MASTER(SM_REG_DATE);";
			ddl[3] = "CREATE INDEX STORAGE_MASTER_IDX3 ON STORAGE_MASTER(SM_STORAGE_TITLE);";
			return ddl;
		}
		/**
		 * Builds the insert for the first shelf with a fixed title literal, an empty password,
		 * order 1 and count 0, stamping both dates with the time of this call; the id is left to
		 * AUTOINCREMENT, so on a fresh table it becomes 1.
		 */
		public static String[] defaultRowSql(){
			String[] ddl = new String[1];
			Date curDate = new Date();
			ddl[0]= "INSERT INTO STORAGE_MASTER (SM_STORAGE_TITLE, SM_STORAGE_PASSWORD, SM_STORAGE_ORDER, SM_CONTENT_COUNT, SM_REG_DATE, SM_MOD_DATE) "
					+" VALUES ('기본책장', '', 1, 0, "+SqlUtil.quoteDate(curDate)+","+SqlUtil.quoteDate(curDate)+" )";
			return ddl;
		}
	}


	/*
	 * 서재추가
	 */
	private static long insertStorage(InnDatabaseHelper dbhelper, SQLiteDatabase db, int id, String title, String pass, int sortType, int contents) {
		// Both date columns get this one timestamp, so a new row starts with equal registration
		// and modification dates.
		Date curDate = new Date();
		int result;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO STORAGE_MASTER");
			sql.append("(").append(" SM_STORAGE_ID");
			sql.append(",SM_STORAGE_TITLE");
			sql.append(",SM_STORAGE_PASSWORD");
			sql.append(",SM_STORAGE_ORDER");
			sql.append(",SM_CONTENT_COUNT");
			sql.append(",SM_REG_DATE");
			sql.append(",SM_MOD_DATE");
			sql.append(")");
			sql.append(" VALUES").append("(");
			// The id is written explicitly instead of left to AUTOINCREMENT, and the numeric
			// fields go in unquoted; an id already in use violates the primary key.
			sql.append(" ").append(id);
			sql.append(",").append(SqlUtil.quote(title));
			sql.append(",").append(SqlUtil.quote(pass));
			sql.append(",").append(sortType);
			sql.append(",").append(contents);
			sql.append(",").append(SqlUtil.quoteDate(curDate));
			sql.append(",").append(SqlUtil.quoteDate(curDate));
			sql.append(")");

			// Gives 1 or 0 from execSql, widened to long by the return type.
			result = dbhelper.execSql(db, sql.toString())? 1 : 0;

		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
		return result;
	}


	/**
	 * Replaces only the password and does not touch SM_MOD_DATE.
	 */
	public static int updatePassword(InnDatabaseHelper dbhelper, int id, String pass) {
		Date curDate = new Date();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE STORAGE_MASTER SET SM_STORAGE_PASSWORD=").append(SqlUtil.quote(pass));
			sql.append(" WHERE");
			sql.append("     SM_STORAGE_ID=").append(id);
			return dbhelper.execSql(null, sql.toString())? 1 : 0;
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}

	}

	/**
	 * Adds one inside SQL using the caller's handle, so no read is needed first; for example a
	 * stored 4 becomes 5.
	 */
	public static int increaseCount(InnDatabaseHelper dbhelper, SQLiteDatabase db, int storageId) {
		Date curDate = new Date();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE STORAGE_MASTER");
			sql.append(" SET SM_CONTENT_COUNT = SM_CONTENT_COUNT + 1");
			sql.append(" WHERE");
			sql.append("     SM_STORAGE_ID=").append(storageId);

			return dbhelper.execSql(db, sql.toString())? 1 : 0;

		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}

	}

	/**
	 * Subtracts one the same way; for example a stored 5 becomes 4.
	 */
	public static int decreaseCount(InnDatabaseHelper dbhelper, SQLiteDatabase db, int storageId) {
		Date curDate = new Date();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE STORAGE_MASTER");
			sql.append(" SET SM_CONTENT_COUNT = SM_CONTENT_COUNT - 1");
			sql.append(" WHERE");
			sql.append("     SM_STORAGE_ID=").append(storageId);

			return dbhelper.execSql(db, sql.toString())? 1 : 0;

		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}

	}

	/*
     * 최대 서재 ID 조회
     */
	public static HashMap<String, String> findMaxId(InnDatabaseHelper dbhelper, SQLiteDatabase db) {
		// The one row holds the largest id under the key MAX; on an empty table MAX yields a
		// single NULL row, so a map is still returned rather than null.
		ArrayList<HashMap<String,String>> list = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT MAX(SM_STORAGE_ID) AS MAX FROM STORAGE_MASTER");

			list = dbhelper.queryMaps(db, sql.toString());
		} catch(Exception e) {
			ExceptionLogger.logException(e);
		}
		if(list == null || list.size() == 0) return null;
		return list.get(0);
	}
	/*
     * 서재추가
     */
	public static long addStorage(InnDatabaseHelper dbhelper, int id, String title)
	{
        // Same as addStorageWithText with an empty password: order value 3 and count 0.
        return insertStorage(dbhelper, null, id, title, "", 3, 0);
	}
	public static long addStorageWithText(InnDatabaseHelper dbhelper, int id, String title, String pass)
	{
		return insertStorage(dbhelper, null, id, title, pass, 3, 0);
	}


	/*
     * 서재 삭제
     */
	public static int deleteStorage(InnDatabaseHelper dbhelper, int storageId) throws Exception {
		SQLiteDatabase db = null;

		try {
			// The handle comes from getWritableDb and is closed in finally, so it cannot be used
			// after this method returns.
			db = dbhelper.getWritableDb();

			db.beginTransaction();

			// Content rows pointing at this shelf are reset inside the same transaction, so they
			// and the shelf delete commit together or not at all.
			ContentMasterDao.resetStorageGroup(dbhelper, db, storageId);

			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM STORAGE_MASTER");
			sql.append(" WHERE");
			sql.append("     SM_STORAGE_ID=").append(storageId);

			// execSql's boolean is ignored here; only an exception keeps the transaction from
			// being marked successful.
			dbhelper.execSql(db, sql.toString());

			// Without this mark, endTransaction rolls back, which is what happens when an
			// exception skips this line.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		} finally {
			// endTransaction has to run before close, so the commit or rollback finishes on an
			// open handle.
			if(db != null) db.endTransaction();
			if(db != null && db.isOpen()){
				db.close(); //작업 후 commit, db close
			}
		}
		// Returns 1 whenever no exception occurred, even if no shelf had this id.
		return 1;
	}

	/*
     * 디비 전체 서재
     */
	public static ArrayList<HashMap<String, String>> selectAllStorage(InnDatabaseHelper dbhelper, SQLiteDatabase db) {

		ArrayList<HashMap<String,String>> list = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM STORAGE_MASTER");

			list = dbhelper.queryMaps(db, sql.toString());
		} catch(Exception e) {
			ExceptionLogger.logException(e);
		}

		// null stands for an empty table as well as a failed query.
		if(list == null || list.size() == 0) return null;
		return list;
	}


	/**
	 * Returns the single row for this id, since SM_STORAGE_ID is the primary key, or null when it
	 * is absent.
	 */
	public static HashMap<String, String> findStorage(InnDatabaseHelper dbhelper, SQLiteDatabase db, int id) {
		ArrayList<HashMap<String,String>> list = null;
		HashMap<String, String> selected;
		try {

			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM STORAGE_MASTER WHERE SM_STORAGE_ID = ").append(id);

			list = dbhelper.queryMaps(db, sql.toString());
		} catch(Exception e) {
			ExceptionLogger.logException(e);
		}
		if (list == null || list.size() == 0) return null;
		selected = list.get(0);
		return selected;
	}


	/**
	 * Sets the count to the given value instead of stepping it; for example 7 stores 7 whatever
	 * the previous count was.
	 */
	public static int updateContentCount(InnDatabaseHelper dbhelper, SQLiteDatabase db, int id, int count) {
		Date curDate = new Date();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE STORAGE_MASTER SET SM_CONTENT_COUNT = ").append(count);
			sql.append(" WHERE");
			sql.append("     SM_STORAGE_ID=").append(id);
			return dbhelper.execSql(db, sql.toString())? 1 : 0;
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			throw e;
		}
	}

}
