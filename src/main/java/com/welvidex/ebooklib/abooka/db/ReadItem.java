/*
 * Holds one booklist or templist row as public String fields, filled from a map keyed by column
 * name like the maps that helper.queryMaps returns.
 */
package com.welvidex.ebooklib.abooka.db;

import java.util.HashMap;

public class ReadItem  implements Cloneable {

    public String mem_id = "";
    public String lib_seq = "";
    public String dbkey = "";
    public String eancode = "";
    public String pecentage = "";
    public String regdate = "";
    public String filetype = "";

    public ReadItem(HashMap<String, String> map) {
        populate(map);
    }

    /**
     * Copies only keys that are present, matched by exact upper-case column name. A missing key
     * leaves the field unchanged, so a new item keeps "" and a repopulated item keeps its old
     * value. A key present with a null value sets the field to null.
     */
    public void populate(HashMap<String, String> map) {

        if(map.containsKey("MEM_ID")){
            this.mem_id = map.get("MEM_ID");
        }
        if(map.containsKey("LIB_SEQ")){
            this.lib_seq = map.get("LIB_SEQ");
        }
        if(map.containsKey("DBKEY")){
            this.dbkey = map.get("DBKEY");
        }
        if(map.containsKey("EANCODE")){
            this.eancode = map.get("EANCODE");
        }
        if(map.containsKey("PERCENTAGE")){
            this.pecentage = map.get("PERCENTAGE");
        }
        if(map.containsKey("REGDATE")){
            this.regdate = map.get("REGDATE");
        }
        if(map.containsKey("FILETYPE")){
            this.filetype = map.get("FILETYPE");
        }
    }

    /**
     * Object.clone makes a shallow copy of the seven String fields. Strings are immutable, so
     * reassigning a field in the copy leaves the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
