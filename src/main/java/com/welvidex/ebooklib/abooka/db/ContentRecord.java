/*
 * Holds one content row, optionally joined with its storage row, as plain public fields. populate
 * fills the fields from a map of column names to strings, such as the maps ContentDao's queries
 * produce. It copies only the columns the map contains and leaves the rest at their defaults or
 * previous values. Text columns that are present but null are stored as empty strings, so populate
 * never stores null into a string field; integer columns are parsed with Integer.valueOf. clone
 * gives a field-by-field copy.
 */
package com.welvidex.ebooklib.abooka.db;

import java.util.HashMap;

public class ContentRecord implements Cloneable {
    /**
     * -1 marks that no CM_CONTENT_ID column was present. contentStorageId comes from
     * CM_STORAGE_ID; in the joined queries it matches storageId, which comes from SM_STORAGE_ID.
     */
    public int contentId = -1;
    public int contentStorageId = -1;
    public String uuid = "";
    public String type = "";
    public String orgFilePath = "";
    public String drmType = "";
    public String regDate = "";
    public String modDate = "";
    public String title = "";
    public String publisher = "";
    public String writer = "";
    public String lastReadDate = "";
    public String positionRate = "";
    public String storeName = "";
    public String storeUrl = "";

    /**
     * Filled from CM_LICENSE_TERM, CM_DRM_LICENSE and CM_EBOOK_INFO and kept as raw strings
     * without parsing.
     */
    public String licenseTerm = "";
    public String drmLicense = "";
    public String ebookInfo = "";

    /**
     * orderDate, startDate and endDate come from the abbreviated columns CM_ORDER_DT, CM_ST_DT and
     * CM_EN_DT. The last three fields read columns that onUpgrade adds to older databases.
     */
    public String libraryId = "";
    public String orderSeq = "";
    public String orderDate = "";
    public String startDate = "";
    public String endDate = "";
    public String sellType = "";
    public String libraryTitle = "";
    public String orderDetailSeq = "";
    public String eanCode = "";
    public String language = "";

    /**
     * Storage fields are filled only when the row includes STORAGE_MASTER columns, as in the
     * joined queries. storageOrder defaults to 0, while the other int fields default to -1.
     */
    public int storageId = -1;
    public String storageTitle = "";
    public String storagePassword = "";
    public int storageOrder = 0;
    public int contentCount = -1;
    public String storageRegDate = "";
    public String storageModDate = "";

    /**
     * Builds the record directly from one result row. A null map throws NullPointerException at
     * the first containsKey call.
     */
    public ContentRecord(HashMap<String, String> row) {
        populate(row);
    }

    /**
     * Only keys present in the map are copied, so calling populate again on an existing record
     * overlays the new columns and keeps the others. If an integer column is present but its value
     * is null or not numeric, Integer.valueOf throws NumberFormatException, and the fields already
     * set before that point stay changed.
     */
    public void populate(HashMap<String, String> row) {
        if (row.containsKey("CM_CONTENT_ID")) contentId = Integer.valueOf(row.get("CM_CONTENT_ID"));
        if (row.containsKey("CM_STORAGE_ID"))
            contentStorageId = Integer.valueOf(row.get("CM_STORAGE_ID"));
        if (row.containsKey("CM_UUID")) {
            uuid = row.get("CM_UUID");
            if (uuid == null) uuid = "";
        }
        if (row.containsKey("CM_TYPE")) {
            type = row.get("CM_TYPE");
            if (type == null) type = "";
        }
        // The file path comes from CM_ORG_FILE_FULL_PATH, not from a column named after the field.
        if (row.containsKey("CM_ORG_FILE_FULL_PATH")) {
            orgFilePath = row.get("CM_ORG_FILE_FULL_PATH");
            if (orgFilePath == null) orgFilePath = "";
        }
        if (row.containsKey("CM_DRM_TYPE")) {
            drmType = row.get("CM_DRM_TYPE");
            if (drmType == null) drmType = "";
        }
        if (row.containsKey("CM_REG_DATE")) {
            regDate = row.get("CM_REG_DATE");
            if (regDate == null) regDate = "";
        }
        if (row.containsKey("CM_MOD_DATE")) {
            modDate = row.get("CM_MOD_DATE");
            if (modDate == null) modDate = "";
        }
        if (row.containsKey("CM_TITLE")) {
            title = row.get("CM_TITLE");
            if (title == null) title = "";
        }
        if (row.containsKey("CM_PUBLISHER")) {
            publisher = row.get("CM_PUBLISHER");
            if (publisher == null) publisher = "";
        }
        if (row.containsKey("CM_WRITER")) {
            writer = row.get("CM_WRITER");
            if (writer == null) writer = "";
        }
        if (row.containsKey("CM_LAST_READ_DATE")) {
            lastReadDate = row.get("CM_LAST_READ_DATE");
            if (lastReadDate == null) lastReadDate = "";
        }
        // The reading position is kept as text, exactly as stored; no numeric conversion is done
        // here.
        if (row.containsKey("CM_POSITION_RATE")) {
            positionRate = row.get("CM_POSITION_RATE");
            if (positionRate == null) positionRate = "";
        }
        if (row.containsKey("CM_STORE_NAME")) {
            storeName = row.get("CM_STORE_NAME");
            if (storeName == null) storeName = "";
        }
        if (row.containsKey("CM_STORE_URL")) {
            storeUrl = row.get("CM_STORE_URL");
            if (storeUrl == null) storeUrl = "";
        }
        if (row.containsKey("CM_LICENSE_TERM")) {
            licenseTerm = row.get("CM_LICENSE_TERM");
            if (licenseTerm == null) licenseTerm = "";
        }
        if (row.containsKey("CM_DRM_LICENSE")) {
            drmLicense = row.get("CM_DRM_LICENSE");
            if (drmLicense == null) drmLicense = "";
        }
        if (row.containsKey("CM_EBOOK_INFO")) {
            ebookInfo = row.get("CM_EBOOK_INFO");
            if (ebookInfo == null) ebookInfo = "";
        }

        if (row.containsKey("CM_LIBRARY_ID")) {
            libraryId = row.get("CM_LIBRARY_ID");
            if (libraryId == null) libraryId = "";
        }
        if (row.containsKey("CM_ORDER_SEQ")) {
            orderSeq = row.get("CM_ORDER_SEQ");
            if (orderSeq == null) orderSeq = "";
        }
        if (row.containsKey("CM_ORDER_DT")) {
            orderDate = row.get("CM_ORDER_DT");
            if (orderDate == null) orderDate = "";
        }
        if (row.containsKey("CM_ST_DT")) {
            startDate = row.get("CM_ST_DT");
            if (startDate == null) startDate = "";
        }
        if (row.containsKey("CM_EN_DT")) {
            endDate = row.get("CM_EN_DT");
            if (endDate == null) endDate = "";
        }
        if (row.containsKey("CM_SELL_TYPE")) {
            sellType = row.get("CM_SELL_TYPE");
            if (sellType == null) sellType = "";
        }
        if (row.containsKey("CM_LIBRARY_TITLE")) {
            libraryTitle = row.get("CM_LIBRARY_TITLE");
            if (libraryTitle == null) libraryTitle = "";
        }
        if (row.containsKey("CM_ORDER_DETAIL_SEQ")) {
            orderDetailSeq = row.get("CM_ORDER_DETAIL_SEQ");
            if (orderDetailSeq == null) orderDetailSeq = "";
        }
        if (row.containsKey("CM_EAN_CODE")) {
            eanCode = row.get("CM_EAN_CODE");
            if (eanCode == null) eanCode = "";
        }
        if (row.containsKey("CM_LANGUAGE")) {
            language = row.get("CM_LANGUAGE");
            if (language == null) language = "";
        }

        // The same parse rule applies here as for CM_CONTENT_ID: a present but null or non-numeric
        // value throws.
        if (row.containsKey("SM_STORAGE_ID")) storageId = Integer.valueOf(row.get("SM_STORAGE_ID"));
        if (row.containsKey("SM_STORAGE_TITLE")) {
            storageTitle = row.get("SM_STORAGE_TITLE");
            if (storageTitle == null) storageTitle = "";
        }
        if (row.containsKey("SM_STORAGE_PASSWORD")) {
            storagePassword = row.get("SM_STORAGE_PASSWORD");
            if (storagePassword == null) storagePassword = "";
        }
        if (row.containsKey("SM_STORAGE_ORDER"))
            storageOrder = Integer.valueOf(row.get("SM_STORAGE_ORDER"));
        if (row.containsKey("SM_CONTENT_COUNT"))
            contentCount = Integer.valueOf(row.get("SM_CONTENT_COUNT"));
        if (row.containsKey("SM_REG_DATE")) {
            storageRegDate = row.get("SM_REG_DATE");
            if (storageRegDate == null) storageRegDate = "";
        }
        if (row.containsKey("SM_MOD_DATE")) {
            storageModDate = row.get("SM_MOD_DATE");
            if (storageModDate == null) storageModDate = "";
        }
    }

    /**
     * Object.clone copies each field. The strings are immutable, so the copy can be changed field
     * by field without affecting the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
