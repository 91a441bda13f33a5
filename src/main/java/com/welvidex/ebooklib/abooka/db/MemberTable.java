/*
 * Creates and writes two SQLite tables, booklist and templist, with the same columns: member id,
 * library sequence, dbkey, EAN code, percentage, file type and registration date. Every column is
 * TEXT except REGDATE, which is DATETIME. The insert methods build literal INSERT statements with
 * SqlUtil quoting and run them on a database the caller passes in, so the caller keeps control of
 * that connection. The delete methods open a writable database from the helper, run one DELETE
 * inside a transaction and close the database in finally. Where a readcheck argument appears, 0
 * selects templist and any other value selects booklist.
 */
package com.welvidex.ebooklib.abooka.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvidex.ebooklib.common.db.InnBaseEntity;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.db.SqlUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.util.Date;

public class MemberTable extends InnBaseEntity {

    /**
     * Holds only the DDL; the _ID constant inherited from BaseColumns is not one of the created
     * columns.
     */
    public final static class Columns implements BaseColumns {
        /**
         * Returns two CREATE TABLE statements: index 0 creates booklist and index 1 creates
         * templist, with the same seven NOT NULL columns, and the code here reads and writes both
         * tables.
         */
        public static String[] createTableSql() {
            String [] retSql = new String[2];
            retSql[0] =  "CREATE TABLE booklist (";
            retSql[0] = retSql[0] + " \"MEM_ID\" TEXT NOT NULL";
            retSql[0] = retSql[0] + ",\"LIB_SEQ\" TEXT NOT NULL";
            retSql[0] = retSql[0] + ",\"DBKEY\" TEXT NOT NULL";
            retSql[0] = retSql[0] + ",\"EANCODE\" TEXT NOT NULL";
            retSql[0] = retSql[0] + ",\"PERCENTAGE\" TEXT NOT NULL";
            retSql[0] = retSql[0] + ",\"FILETYPE\" TEXT NOT NULL";
            retSql[0] = retSql[0] + ",\"REGDATE\" DATETIME NOT NULL";
            retSql[0] = retSql[0] +  ")";

            retSql[1] =  "CREATE TABLE templist (";
            retSql[1] = retSql[1] + " \"MEM_ID\" TEXT NOT NULL";
            retSql[1] = retSql[1] + ",\"LIB_SEQ\" TEXT NOT NULL";
            retSql[1] = retSql[1] + ",\"DBKEY\" TEXT NOT NULL";
            retSql[1] = retSql[1] + ",\"EANCODE\" TEXT NOT NULL";
            retSql[1] = retSql[1] + ",\"PERCENTAGE\" TEXT NOT NULL";
            retSql[1] = retSql[1] + ",\"FILETYPE\" TEXT NOT NULL";
            retSql[1] = retSql[1] + ",\"REGDATE\" DATETIME NOT NULL";
            retSql[1] = retSql[1] +  ")";

            return retSql;
        }
    }

    /**
     * Inserts one booklist row and returns 1 when helper.execSql reports success, otherwise 0, so
     * the result is a flag and not a row id. The caller owns db and any transaction on it.
     * Exceptions are logged and rethrown.
     */
    public static long  insertBookRow(InnDatabaseHelper helper, SQLiteDatabase db, String mem_id, String libseq, String dbkey, String eancode, String percentage, String regdate, String filetype) {
        long nID = 0;
        try {
            // Taken before the statement is built and used only when regdate is null.
            Date dt = new Date();

            String sCmd = "INSERT INTO" + " booklist(";
            sCmd += " MEM_ID";
            sCmd += ",LIB_SEQ";
            sCmd += ",DBKEY";
            sCmd += ",EANCODE";
            sCmd += ",PERCENTAGE";
            sCmd += ",REGDATE";
            sCmd += ",FILETYPE";
            sCmd += ") VALUES(";

            // Values are appended in the same order as the column list above, REGDATE before
            // FILETYPE, so the two lists must stay in step.
            sCmd += " " + SqlUtil.quote(mem_id);
            sCmd += "," + SqlUtil.quote(libseq);
            sCmd += "," + SqlUtil.quote(dbkey);
            sCmd += "," + SqlUtil.quote(eancode);
            sCmd += "," + SqlUtil.quote(percentage);

            // Without a given registration date the current time is stored
            if(regdate == null)
                sCmd += "," + SqlUtil.quoteDate(dt);
            else
                sCmd += "," + SqlUtil.quote(regdate);

            sCmd += "," + SqlUtil.quote(filetype);
            sCmd += ")";

            if(helper.execSql(db, sCmd)) {
                nID = 1l;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        }

        return nID;
    }

    /**
     * Builds the same insert for templist, but REGDATE is always the current time and the boolean
     * from execSql is returned as is.
     */
    public static boolean insertTempRow(InnDatabaseHelper helper, SQLiteDatabase db, String mem_id, String libseq, String dbkey, String eancode, String percentage, String filetype) {
        boolean success = false;
        try {
            Date dt = new Date();

            String sCmd = "INSERT INTO" + " templist(";
            sCmd += " MEM_ID";
            sCmd += ",LIB_SEQ";
            sCmd += ",DBKEY";
            sCmd += ",EANCODE";
            sCmd += ",PERCENTAGE";
            sCmd += ",REGDATE";
            sCmd += ",FILETYPE";
            sCmd += ") VALUES(";

            sCmd += " " + SqlUtil.quote(mem_id);
            sCmd += "," + SqlUtil.quote(libseq);
            sCmd += "," + SqlUtil.quote(dbkey);
            sCmd += "," + SqlUtil.quote(eancode);
            sCmd += "," + SqlUtil.quote(percentage);
            sCmd += "," + SqlUtil.quoteDate(dt);
            sCmd += "," + SqlUtil.quote(filetype);
            sCmd += ")";

            success = helper.execSql(db, sCmd);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        }

        return success;
    }

    /**
     * Deletes all rows of one library, from templist when readcheck is 0 and from booklist
     * otherwise. Example: readcheck 1 and libseq "7" run DELETE FROM booklist WHERE lib_seq =
     * followed by the quoted "7". It returns 1 whenever no exception is thrown, because the
     * boolean from execSql is not checked.
     */
    public static int deleteByLibrary(InnDatabaseHelper helper, int readcheck,String libseq) throws Exception {

        int success = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDb();
            db.beginTransaction();
            String sCmd = "";
            if(readcheck == 0)
                sCmd = "DELETE FROM" + " templist" + " WHERE";
            else
                sCmd = "DELETE FROM" + " booklist" + " WHERE";

            sCmd += " lib_seq =" + SqlUtil.quote(libseq);
            helper.execSql(db, sCmd);
            db.setTransactionSuccessful();
            success = 1;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        } finally {
            // endTransaction runs even after an exception, and if setTransactionSuccessful was not
            // reached the delete is rolled back. The database is then closed if it is still open.
            if (db != null) db.endTransaction();

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return success;
    }

    /**
     * Deletes the templist rows that match both library and member, whatever their dbkey. The
     * transaction and close work as in deleteByLibrary.
     */
    public static int deleteTempByLibraryAndMember(InnDatabaseHelper helper,String libseq,String memid) throws Exception {

        int success = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDb();
            db.beginTransaction();
            String sCmd = "";

            sCmd = "DELETE FROM" + " templist" + " WHERE";

            sCmd += " lib_seq =" + SqlUtil.quote(libseq);
            sCmd += "and mem_id =" + SqlUtil.quote(memid);
            helper.execSql(db, sCmd);
            db.setTransactionSuccessful();
            success = 1;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        } finally {
            if (db != null) db.endTransaction();

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return success;
    }

    /**
     * With readcheck 0, deletes only the templist rows for one library, member and dbkey.
     * Otherwise it deletes all booklist rows for that library and member and ignores dbkey.
     */
    public static int deleteByLibraryAndMember(InnDatabaseHelper helper,int readcheck,String libseq,String memid,String dbkey) throws Exception {

        int success = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDb();
            db.beginTransaction();
            String sCmd = "";

            if(readcheck == 0) {
                sCmd = "DELETE FROM" + " templist" + " WHERE";

                sCmd += " lib_seq =" + SqlUtil.quote(libseq);
                sCmd += "and mem_id =" + SqlUtil.quote(memid);
                sCmd += "and dbkey =" + SqlUtil.quote(dbkey);
            }
            else {
                sCmd = "DELETE FROM" + " booklist" + " WHERE";

                sCmd += " lib_seq =" + SqlUtil.quote(libseq);
                sCmd += "and mem_id =" + SqlUtil.quote(memid);
            }
            helper.execSql(db, sCmd);
            db.setTransactionSuccessful();
            success = 1;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        } finally {
            if (db != null) db.endTransaction();

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return success;
    }

}
