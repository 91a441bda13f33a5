/*
 * Keeps a SQLite table of library records keyed by LM_ID, using static methods that build each
 * statement as a string, quote every value through SqlUtil.quote, and hand it to
 * InnDatabaseHelper. Readers pass the text to queryMaps and get each row back as a map from column
 * name to value. Writers pass it to execSql and turn its boolean into 1 or 0. Every reader logs
 * any exception and returns false or null, so callers cannot tell an empty result from a failed
 * query, while every writer logs and rethrows. The table from the nested schema class's DDL must
 * exist before any other call.
 */
package com.welvidex.ebooklib.abooka.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvidex.ebooklib.common.db.InnBaseEntity;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.db.SqlUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no state; the update methods take only the helper, and every other method also takes the
 * database handle from the caller.
 */
public class LibraryMasterDao extends InnBaseEntity{

	public static final class LibraryMasterSchema implements BaseColumns {
		/**
		 * Returns the table DDL as a one-element array, the same String[] shape
		 * StorageMasterSchema uses for its four statements; besides the LM_ID primary key, only
		 * LM_TITLE, LM_HMAC_KEY and LM_SITE_URL are NOT NULL.
		 */
		public static String[] createTableSql(){
			String[] ddl = new String[1];
			ddl[0] = "CREATE TABLE DBT_LIBRARY_MASTER (";
			ddl[0] += " \"LM_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE";
			ddl[0] += ",\"LM_TITLE\" TEXT NOT NULL";
			ddl[0] += ",\"LM_HMAC_KEY\" TEXT NOT NULL";
			ddl[0] += ",\"LM_LOGO_URL\" TEXT";
			ddl[0] += ",\"LM_SITE_URL\" TEXT NOT NULL";
			ddl[0] += ",\"LM_GNB_COLOR\" TEXT";
			ddl[0] += ",\"LM_TITLE_COLOR\" TEXT";
			ddl[0] += ",\"LM_ROLLOVER_COLOR\" TEXT";
			ddl[0] += ",\"LM_ROLLOUT_COLOR\" TEXT";
			// The flag columns are plain TEXT with no check, so any string can be stored, while
			// the queries below match only the exact text "Y" or "N".
			ddl[0] += ",\"LM_LOGIN_YN\" TEXT";
			ddl[0] += ",\"LM_MEM_SEQ\" TEXT";
			ddl[0] += ",\"LM_CLOSING_YN\" TEXT";
			ddl[0] += ",\"LM_APP_DISP_YN\" TEXT";
			ddl[0] += ",\"LM_LOGIN_ID\" TEXT";
			ddl[0] += ",\"LM_ETC_INFO\" TEXT";
			ddl[0] += ",\"LM_GBI_YN\" TEXT";
			ddl[0] += ",\"LM_LOGIN_UI\" TEXT";
			ddl[0] += ",\"LM_LOGIN_UI_LABEL\" TEXT";
			ddl[0] += ")";
			return ddl;
		}
	}

	/**
	 * True only when one row has both this LM_ID and this LM_MEM_SEQ; for example libId "A" with
	 * memSeq "7" matches only if row A stores exactly "7", and a query error also gives false.
	 */
	public static boolean isMember(InnDatabaseHelper dbhelper, SQLiteDatabase db, String libId, String memSeq) {
		boolean isMember = false;
		ArrayList<HashMap<String,String>> list = null;
		try {

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM DBT_LIBRARY_MASTER WHERE LM_ID=").append(SqlUtil.quote(libId));
            sql.append(" AND LM_MEM_SEQ=").append(SqlUtil.quote(memSeq));

            list = dbhelper.queryMaps(db, sql.toString());
            
        } catch(Exception e) {
            ExceptionLogger.logException(e);
        }

        // Any row counts, and since LM_ID is unique there can be at most one.
        if(list != null && list.size() != 0){
			isMember = true;
		}
		
		return isMember;
	}
	/**
	 * Returns the row whose LM_ID matches, or null when none exists or the query threw.
	 */
	public static HashMap<String, String> findLibrary(InnDatabaseHelper dbhelper, SQLiteDatabase db, String libId) {
		
		ArrayList<HashMap<String,String>> list = null;
		HashMap<String, String> selected;
		try {

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM DBT_LIBRARY_MASTER WHERE LM_ID=").append(SqlUtil.quote(libId));

            list = dbhelper.queryMaps(db, sql.toString());
        } catch(Exception e) {
            ExceptionLogger.logException(e);
        }
        if (list == null || list.size() == 0) return null;
        // LM_ID is the primary key, so the first row is the only one.
        selected = list.get(0);
		
		return selected;
	}
	
	
	
	/**
	 * Returns every row as a map, but null instead of an empty list when the table has no rows, so
	 * callers must check for null before iterating.
	 */
	public static ArrayList<HashMap<String, String>> selectAll(InnDatabaseHelper dbhelper, SQLiteDatabase db) {
		
		ArrayList<HashMap<String,String>> list = null;
		try {

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM DBT_LIBRARY_MASTER");

            list = dbhelper.queryMaps(db, sql.toString());
        } catch(Exception e) {
            ExceptionLogger.logException(e);
        }

        if (list == null || list.size() == 0) return null;
		
		return list;
	}
	
	/**
	 * Only rows whose LM_APP_DISP_YN is exactly "Y" are returned; a NULL or any other value is
	 * left out, and null comes back when nothing matches.
	 */
	public static ArrayList<HashMap<String, String>> selectDisplayed(InnDatabaseHelper dbhelper, SQLiteDatabase db) {
		
		ArrayList<HashMap<String,String>> list = null;
		try {

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM DBT_LIBRARY_MASTER WHERE LM_APP_DISP_YN=").append(SqlUtil.quote("Y"));

            list = dbhelper.queryMaps(db, sql.toString());
        } catch(Exception e) {
            ExceptionLogger.logException(e);
        }

        if (list == null || list.size() == 0) return null;
		
		return list;
	}
	/**
	 * Same pattern as selectDisplayed, filtering on LM_LOGIN_YN equal to "Y".
	 */
	public static ArrayList<HashMap<String, String>> selectLoginEnabled(InnDatabaseHelper dbhelper, SQLiteDatabase db) {
		
		ArrayList<HashMap<String,String>> list = null;
		try {

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM DBT_LIBRARY_MASTER WHERE LM_LOGIN_YN=").append(SqlUtil.quote("Y"));

            list = dbhelper.queryMaps(db, sql.toString());
        } catch(Exception e) {
            ExceptionLogger.logException(e);
        }

        if (list == null || list.size() == 0) return null;
		
		return list;
	}

	/**
	 * Inserts one row with all eighteen columns; servicesBgColor goes to LM_GNB_COLOR,
	 * servicesFontColor to LM_TITLE_COLOR, and the over and out colors to LM_ROLLOVER_COLOR and
	 * LM_ROLLOUT_COLOR. An LM_ID already present violates the primary key.
	 */
	public static int insertLibrary(InnDatabaseHelper dbhelper, SQLiteDatabase db,
			String libId, String libraryName, String hmacKey, String logoUrl,
			String siteUrl, String servicesBgColor,
			String servicesFontColor, String servicesOverBgColor,
			String servicesOutBgColor, String loginEnabled,String memSeq,
			String closingYn, String appDispYn, String loginId, String etcInfo, String gbiYn, String loginUi, String loginUiLabel) {
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO DBT_LIBRARY_MASTER");
			sql.append("(").append(" LM_ID");
			sql.append(",LM_TITLE");
			sql.append(",LM_HMAC_KEY");
			sql.append(",LM_LOGO_URL");
			sql.append(",LM_SITE_URL");
			sql.append(",LM_GNB_COLOR");
			sql.append(",LM_TITLE_COLOR");
			sql.append(",LM_ROLLOVER_COLOR");
			sql.append(",LM_ROLLOUT_COLOR");
			sql.append(",LM_LOGIN_YN");
			sql.append(",LM_MEM_SEQ");
			sql.append(",LM_CLOSING_YN");
			sql.append(",LM_APP_DISP_YN");
			sql.append(",LM_LOGIN_ID");
			sql.append(",LM_ETC_INFO");
			sql.append(",LM_GBI_YN");
			sql.append(",LM_LOGIN_UI");
			sql.append(",LM_LOGIN_UI_LABEL");
			sql.append(")");
			// Values follow the column list above one for one, so moving a line here shifts every
			// later value into the wrong column.
			sql.append(" VALUES").append("(");
			sql.append(SqlUtil.quote(libId));
			sql.append(",").append(SqlUtil.quote(libraryName));
			sql.append(",").append(SqlUtil.quote(hmacKey));
			sql.append(",").append(SqlUtil.quote(logoUrl));
			sql.append(",").append(SqlUtil.quote(siteUrl));
			sql.append(",").append(SqlUtil.quote(servicesBgColor));
			sql.append(",").append(SqlUtil.quote(servicesFontColor));
			sql.append(",").append(SqlUtil.quote(servicesOverBgColor));
			sql.append(",").append(SqlUtil.quote(servicesOutBgColor));
			sql.append(",").append(SqlUtil.quote(loginEnabled));
			sql.append(",").append(SqlUtil.quote(memSeq));
			sql.append(",").append(SqlUtil.quote(closingYn));
			sql.append(",").append(SqlUtil.quote(appDispYn));
			sql.append(",").append(SqlUtil.quote(loginId));
			sql.append(",").append(SqlUtil.quote(etcInfo));
			sql.append(",").append(SqlUtil.quote(gbiYn));
			sql.append(",").append(SqlUtil.quote(loginUi));
			sql.append(",").append(SqlUtil.quote(loginUiLabel));
			sql.append(")");
            // The 1 or 0 mirrors execSql's boolean and is not a count of inserted rows.
            return dbhelper.execSql(db, sql.toString())? 1 : 0;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        }
	}

	/**
	 * Empties the table with no WHERE clause; the result reflects execSql's boolean, not how many
	 * rows were removed.
	 */
	public static int deleteAll(InnDatabaseHelper dbhelper, SQLiteDatabase db) {
		try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM ");
            sql.append("DBT_LIBRARY_MASTER");
            return dbhelper.execSql(db, sql.toString())? 1 : 0;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        }	
	}

	/**
	 * Rewrites the descriptive, styling and flag columns of one library but leaves LM_LOGIN_YN,
	 * LM_MEM_SEQ and LM_LOGIN_ID alone, so the login state survives it; updateLogin and
	 * updateMemSeq set those columns instead.
	 */
	public static int updateLibrary(InnDatabaseHelper dbhelper,
			String libId, String libraryName, String hmacKey, String logoUrl,
			String siteUrl, String servicesBgColor,
			String servicesFontColor, String servicesOverBgColor,
			String servicesOutBgColor, String closingYn,
			String appDispYn, String etcInfo, String gbiYn, String loginUi, String loginUiLabel) {
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE DBT_LIBRARY_MASTER SET LM_TITLE=").append(SqlUtil.quote(libraryName));
			// The " \t , " pieces are only whitespace around the commas that separate the SET
			// assignments.
			sql.append(" \t , LM_HMAC_KEY=").append(SqlUtil.quote(hmacKey));
			sql.append(" \t , LM_LOGO_URL=").append(SqlUtil.quote(logoUrl));
			sql.append(" \t , LM_SITE_URL=").append(SqlUtil.quote(siteUrl));
			sql.append(" \t , LM_GNB_COLOR=").append(SqlUtil.quote(servicesBgColor));
			sql.append(" \t , LM_TITLE_COLOR=").append(SqlUtil.quote(servicesFontColor));
			sql.append(" \t , LM_ROLLOVER_COLOR=").append(SqlUtil.quote(servicesOverBgColor));
			sql.append(" \t , LM_ROLLOUT_COLOR=").append(SqlUtil.quote(servicesOutBgColor));
			sql.append(" \t , LM_CLOSING_YN=").append(SqlUtil.quote(closingYn));
			sql.append(" \t , LM_APP_DISP_YN=").append(SqlUtil.quote(appDispYn));
			sql.append(" \t , LM_ETC_INFO=").append(SqlUtil.quote(etcInfo));
            sql.append(" \t , LM_GBI_YN=").append(SqlUtil.quote(gbiYn));
            sql.append(" \t , LM_LOGIN_UI=").append(SqlUtil.quote(loginUi));
            sql.append(" \t , LM_LOGIN_UI_LABEL=").append(SqlUtil.quote(loginUiLabel));
            sql.append(" WHERE");
            // An UPDATE that matches no row is not an SQL error, so an unknown libId changes
            // nothing without failing.
            sql.append("     LM_ID=").append(SqlUtil.quote(libId));
            return dbhelper.execSql(null, sql.toString())? 1 : 0;
		} catch (Exception e) {
			ExceptionLogger.logException(e);
            throw e;
		}
		
	}
	
	/**
	 * Sets the login flag, member sequence and login id of one library in a single statement, so
	 * isMember and selectLoginEnabled never see only some of them changed.
	 */
	public static int updateLogin(InnDatabaseHelper dbHelper, String libId, String isLogin, String memSeq, String userId) {
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE DBT_LIBRARY_MASTER SET LM_LOGIN_YN=").append(SqlUtil.quote(isLogin));
			sql.append(" \t , LM_MEM_SEQ=").append(SqlUtil.quote(memSeq));
			sql.append(" \t , LM_LOGIN_ID=").append(SqlUtil.quote(userId));
            sql.append(" WHERE");
            sql.append("     LM_ID=").append(SqlUtil.quote(libId));
            return dbHelper.execSql(null, sql.toString())? 1 : 0;
		} catch (Exception e) {
			ExceptionLogger.logException(e);
            throw e;
		}
	}
	
	/**
	 * Changes only LM_MEM_SEQ, the value isMember compares against, and leaves the login flag and
	 * id as they are.
	 */
	public static int updateMemSeq(InnDatabaseHelper dbHelper, String libId, String memSeq) {
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE DBT_LIBRARY_MASTER SET LM_MEM_SEQ=").append(SqlUtil.quote(memSeq));
            sql.append(" WHERE");
            sql.append("     LM_ID=").append(SqlUtil.quote(libId));
            return dbHelper.execSql(null, sql.toString())? 1 : 0;
		} catch (Exception e) {
			ExceptionLogger.logException(e);
            throw e;
		}
	}

    /**
     * Removes rows whose LM_LOGIN_YN is exactly "N"; rows holding NULL or any other value stay.
     */
    public static int deleteNotLoggedIn(InnDatabaseHelper dbhelper, SQLiteDatabase db) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM DBT_LIBRARY_MASTER WHERE LM_LOGIN_YN = ").append(SqlUtil.quote("N"));
            return dbhelper.execSql(db, sql.toString())? 1:0;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        }
    }

    /**
     * Removes the single row with this LM_ID; an unknown id deletes nothing.
     */
    public static int deleteLibrary(InnDatabaseHelper dbhelper, SQLiteDatabase db, String libId) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM DBT_LIBRARY_MASTER WHERE LM_ID = ");
            sql.append(SqlUtil.quote(libId));
            return dbhelper.execSql(db, sql.toString())? 1:0;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        }
    }

}
