/*
 * Reads booklist and templist rows for one library and member through helper.queryMaps, then wraps
 * them as ReadItem objects or returns the raw column maps. Each method that returns a list returns
 * null, not an empty list, when no row matches, so callers need a null check. booklistExists looks
 * up the booklist table in sqlite_master.
 */
package com.welvidex.ebooklib.abooka.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvidex.ebooklib.common.db.InnBaseBean;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.db.SqlUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadStatusQuery extends InnBaseBean {

    /**
     * Finds the booklist rows for one member and library that have the given EAN code, turning
     * each row map into a ReadItem in query order.
     */
    public static ArrayList<ReadItem> findByEancode(InnDatabaseHelper helper, SQLiteDatabase db, String libseq,String memid,String eancode) {
        ArrayList<ReadItem> arrayList = new ArrayList<ReadItem>();

        String sql = "select * from booklist where eancode = " + SqlUtil.quote(eancode) + " and lib_seq = " + SqlUtil.quote(libseq) + " and mem_id = " + SqlUtil.quote(memid);
        ArrayList<HashMap<String, String>> list = helper.queryMaps(db, sql);

        if(list.size() == 0)
            return null;

        for (int i = 0; i < list.size(); i++) {
            arrayList.add(new ReadItem(list.get(i)));
        }

        return arrayList;
    }

    /**
     * Returns true when sqlite_master lists a table named booklist. Any exception is printed and
     * the result stays false. It passes null as the database to queryMaps.
     */
    public static boolean booklistExists(InnDatabaseHelper helper){
        String sql = "";
        boolean boResult = false;

        try {
            sql = "SELECT name FROM sqlite_master WHERE type='table' AND name = " + SqlUtil.quote("booklist");
            ArrayList<HashMap<String, String>> list = helper.queryMaps(null,sql);

            if(list.size() == 0) {
                boResult = false;
            }
            else {
                boResult = true;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return  boResult;
    }

    /**
     * With readcheck 0, reads the templist rows that also match dbkey. Any other value reads all
     * booklist rows for the library and member and ignores dbkey.
     */
    public static ArrayList<ReadItem> findReadItems(InnDatabaseHelper helper, SQLiteDatabase db,int readcheck, String libseq,String memid,String dbkey) {
        ArrayList<ReadItem> arrayList = new ArrayList<ReadItem>();
        String sql ="";

        if(readcheck == 0) {
            sql = "select * from templist where dbkey = " + SqlUtil.quote(dbkey) + " and lib_seq = " + SqlUtil.quote(libseq) + " and mem_id = " + SqlUtil.quote(memid);
        }
        else {
            sql = "select * from booklist where lib_seq = " + SqlUtil.quote(libseq) + " and mem_id = " + SqlUtil.quote(memid);
        }
        ArrayList<HashMap<String, String>> list = helper.queryMaps(db, sql);

        if(list.size() == 0)
            return null;

        for (int i = 0; i < list.size(); i++) {
            arrayList.add(new ReadItem(list.get(i)));
        }

        return arrayList;
    }

    public static ArrayList<HashMap<String, String>> listGroupedByEancode(InnDatabaseHelper helper, SQLiteDatabase db,String libseq, String memid) {
        ArrayList<HashMap<String, String>> arrayList = null;

        // GROUP BY eancode gives one row per EAN code. SQLite takes the other selected columns,
        // such as PERCENTAGE or REGDATE, from one row of each group without saying which.
        String sql = "select * from booklist where  lib_seq = " + SqlUtil.quote(libseq) + " and mem_id = " + SqlUtil.quote(memid) + "group by eancode";
        ArrayList<HashMap<String, String>> list = helper.queryMaps(db, sql);

        if(list.size() == 0)
            return null;
        else
            arrayList = list;

        return arrayList;
    }
}
