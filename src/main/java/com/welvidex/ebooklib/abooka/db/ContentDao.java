/*
 * Reads e-book content rows from CONTENT_MASTER, mostly joined with their STORAGE_MASTER row, and
 * turns them into ContentRecord objects. Each query is built as a SQL string, with text values
 * passed through SqlUtil.quote, and run by the helper's queryMaps, which yields one string map per
 * row. queryContent and queryContentList convert maps to records for the other lookups. The
 * finders pass null as the database argument, leaving the choice of connection to queryMaps. Each
 * method logs any exception and rethrows it unchanged.
 */
package com.welvidex.ebooklib.abooka.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvidex.ebooklib.common.db.InnBaseBean;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.db.SqlUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentDao extends InnBaseBean {

    /**
     * Returns a record built from the first row only, or null when the query yields no rows; any
     * extra rows are ignored.
     */
    public static ContentRecord queryContent(InnDatabaseHelper dbHelper, SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            ArrayList<HashMap<String, String>> ret = dbHelper.queryMaps(sqLiteDatabase, sql);

            if (ret.size() == 0) return null;

            ContentRecord rec = new ContentRecord(ret.get(0));

            return rec;
        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }
    }


    public static ArrayList<ContentRecord> queryContentList(InnDatabaseHelper dbHelper, SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            ArrayList<HashMap<String, String>> ret = dbHelper.queryMaps(sqLiteDatabase, sql);

            // An empty result gives null, not an empty list, so callers of this method and of the
            // list methods built on it must null-check.
            if (ret.size() == 0) return null;

            ArrayList<ContentRecord> retList = new ArrayList<ContentRecord>();

            for (int i = 0; i < ret.size(); i++) {
                retList.add(new ContentRecord(ret.get(i)));
            }

            return retList;
        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }
    }


    /**
     * Looks up by CM_ORDER_SEQ without the storage join, so the returned record's storage fields
     * keep their defaults of -1 and empty strings.
     */
    public static ContentRecord findByOrderSeq(InnDatabaseHelper dbHelper, String orderSeq) {
        try {
            String sql = "SELECT * FROM CONTENT_MASTER ";
            sql += " WHERE CM_ORDER_SEQ = ";
            sql += SqlUtil.quote(orderSeq);
            sql += " LIMIT 1";

            ContentRecord ret = queryContent(dbHelper, null, sql);

            if (ret == null) return null;

            return ret;
        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }
    }


    /**
     * Runs the same query as findByOrderSeq; any returned row counts as existing.
     */
    public static boolean existsByOrderSeq(InnDatabaseHelper dbHelper, String orderSeq) {
        try {
            String sql = "SELECT * FROM CONTENT_MASTER ";
            sql += " WHERE CM_ORDER_SEQ = ";
            sql += SqlUtil.quote(orderSeq);
            sql += " LIMIT 1";

            ContentRecord ret = queryContent(dbHelper, null, sql);

            if (ret == null) return false;

            return true;
        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }
    }


    /**
     * search database, select record
     *
     * @param orderBy      column to sort by
     * @param descOrder    sort direction, ASC or DESC
     */
    public static ArrayList<ContentRecord> listSortedByStorage(
            InnDatabaseHelper dbHelper,
            int storageId, String orderBy, String descOrder) {
        String sql = "";
        try {

            // Selecting both SM.* and CM.* puts storage and content columns into one map, which
            // ContentRecord.populate reads in a single pass.
            sql += "SELECT SM.*, CM.* FROM CONTENT_MASTER CM";
            sql += " INNER JOIN STORAGE_MASTER SM ON CM.CM_STORAGE_ID = SM.SM_STORAGE_ID ";

            // A storageId of 0 means every storage whose password is the empty string. For
            // example, storageId 3 with orderBy CM_TITLE and descOrder ASC gives "WHERE
            // SM.SM_STORAGE_ID = 3 ORDER BY CM_TITLE ASC".
            if (storageId != 0) {
                sql += " WHERE SM.SM_STORAGE_ID = " + storageId;
            } else {
                sql += " WHERE SM.SM_STORAGE_PASSWORD = ''";
            }
            // orderBy and descOrder are appended without quoting, so they must be exactly a column
            // name and ASC or DESC.
            sql += " ORDER BY " + orderBy + " " + descOrder;

            return queryContentList(dbHelper, null, sql);

        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }

    }

    public static ArrayList<ContentRecord> listByLibrary(InnDatabaseHelper dbHelper, String libraryId) {
        try {
            String sql = "";

            sql += "SELECT SM.*, CM.* FROM CONTENT_MASTER CM";
            sql += " INNER JOIN STORAGE_MASTER SM ON CM.CM_STORAGE_ID = SM.SM_STORAGE_ID ";
            sql += " WHERE CM_LIBRARY_ID=" + SqlUtil.quote(libraryId);

            return queryContentList(dbHelper, null, sql);

        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }
    }

    /**
     * count(*) is aliased as CNT so the row map has a known key. The count is parsed from its
     * string form.
     */
    public static int countByStorage(InnDatabaseHelper dbHelper, SQLiteDatabase sqLiteDatabase, int storageId) throws Exception {
        try {
            String sql = "SELECT count(*) CNT FROM CONTENT_MASTER ";
            sql += " WHERE CM_STORAGE_ID = ";
            sql += storageId;

            ArrayList<HashMap<String, String>> ret = dbHelper.queryMaps(sqLiteDatabase, sql);

            if (ret.size() == 0) throw new Exception("unknown storageId");

            return Integer.valueOf(ret.get(0).get("CNT"));

        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }
    }

    public static ArrayList<ContentRecord> listRecent(InnDatabaseHelper dbHelper) {
        try {
            String sql = "";
            sql += "SELECT SM.*, CM.* FROM CONTENT_MASTER CM";
            sql += " INNER JOIN STORAGE_MASTER SM ON CM.CM_STORAGE_ID = SM.SM_STORAGE_ID ";
            // DESC with LIMIT 1 returns a list holding only the most recently registered content,
            // or null when there is none.
            sql += " ORDER BY CM_REG_DATE DESC LIMIT 1";

            return queryContentList(dbHelper, null, sql);

        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }

    }

    public static ContentRecord findByContentId(InnDatabaseHelper dbHelper, int contentId) {
        try {
            String sql = "";

            sql += "SELECT SM.*, CM.* FROM CONTENT_MASTER CM";
            sql += " INNER JOIN STORAGE_MASTER SM ON CM.CM_STORAGE_ID = SM.SM_STORAGE_ID ";
            sql += " WHERE CM_CONTENT_ID=" + contentId;
            sql += " LIMIT 1";

            ArrayList<ContentRecord> ary = queryContentList(dbHelper, null, sql);

            // A non-null list from queryContentList cannot be empty, so get(0) always finds an
            // element.
            if (ary != null)
                return ary.get(0);

            return null;
        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }
    }

    /**
     * Returns the joined rows as raw column maps without converting them to ContentRecord, so
     * every selected column is kept, including any that ContentRecord does not map.
     */
    public static ArrayList<HashMap<String, String>> listRawByLibrary(InnDatabaseHelper dbHelper, String libraryId) {
        ArrayList<HashMap<String, String>> ret = null;
        try {
            String sql = "SELECT SM.*, CM.* FROM CONTENT_MASTER CM INNER JOIN STORAGE_MASTER SM ON CM.CM_STORAGE_ID = SM.SM_STORAGE_ID  WHERE CM_LIBRARY_ID=" + SqlUtil.quote(libraryId);
            ret = dbHelper.queryMaps(null, sql);
        } catch (Exception exp) {
            ExceptionLogger.logException(exp);
            throw exp;
        }

        if (ret != null)
            return ret;
        return null;
    }

}
