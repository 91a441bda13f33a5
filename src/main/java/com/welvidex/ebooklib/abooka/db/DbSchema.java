package com.welvidex.ebooklib.abooka.db;

/**
 * The reading-progress tables (booklist, templist) by name, for databases that were created
 * without them. Their statements are MemberTable.Columns.createTableSql(), in the same order.
 */
public class DbSchema {

    public static final class TableNames {
        public static final String BOOKLIST = "booklist";
        public static final String TEMPLIST = "templist";

        public static String[] all() {
            return new String[]{BOOKLIST, TEMPLIST};
        }
    }

    /**
     * Returns the CREATE TABLE statement of the named table, or null when this schema has none.
     */
    public static String createTableSql(String tableName) {
        String[] names = TableNames.all();
        String[] statements = MemberTable.Columns.createTableSql();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(tableName)) {
                return statements[i];
            }
        }
        return null;
    }
}
