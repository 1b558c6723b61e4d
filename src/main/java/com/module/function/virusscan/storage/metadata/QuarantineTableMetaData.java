/*
 * Names the quarantine table and its columns, and builds the SQLite statement that creates the
 * table. Callers use the column constants to read and write rows that match the created schema.
 */
package com.module.function.virusscan.storage.metadata;

import android.provider.BaseColumns;

public class QuarantineTableMetaData implements BaseColumns {
    /**
     * Table name
     */
    public static final String TABLE_NAME = "QuarantineTable";

    public static final String COLUMN_ID = "ID";

    public static final String COLUMN_NAME = "Name";

    public static final String COLUMN_DATE = "Date";

    public static final String COLUMN_VIRUS = "Virus";

    public static final String COLUMN_QUARANTINE = "Quarantine";

    /**
     * Build create sql
     */
    public static StringBuilder buildCreateSQL() {
        // IF NOT EXISTS lets this statement run on every database open without failing once the
        // table exists.
        StringBuilder strSQL = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // table name
        strSQL.append(TABLE_NAME);
        strSQL.append(" ");
        // column and type
        strSQL.append("( ");
        // ID
        strSQL.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // Name
        strSQL.append(COLUMN_NAME).append("  TEXT, ");
        // Date
        strSQL.append(COLUMN_DATE).append("  INTEGER, ");
        // Virus
        strSQL.append(COLUMN_VIRUS).append("  TEXT, ");
        // Quarantine
        strSQL.append(COLUMN_QUARANTINE).append("  TEXT ");
        // table end
        strSQL.append(")");

        return strSQL;
    }

    /**
     * Build update sql
     */
    public static StringBuilder buildUpdateSQL() {
        // Returns an empty builder, so this table has no upgrade statement to run.
        StringBuilder strSQL = new StringBuilder();
        return strSQL;
    }
}
