/*
 * Names the scan summary table and builds its create statement. Each row stores when a scan ran
 * and two counters, matching VirusScanLogModel.
 */
package com.module.function.virusscan.storage.metadata;

import android.provider.BaseColumns;

public class VirusScanLogTableMetaData implements BaseColumns {

    /**
     * Table name
     */
    public static final String TABLE_NAME = "VirusScanLogTable";

    public static final String COLUMN_ID = "ID";

    public static final String COLUMN_DATE = "Date";

    public static final String COLUMN_SCAN_COUNT = "ScanCount";

    public static final String COLUMN_KILL_COUNT = "KillCount";

    /**
     * Build create sql
     */
    public static StringBuilder buildCreateSQL() {
        StringBuilder strSQL = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // table name
        strSQL.append(TABLE_NAME);
        strSQL.append(" ");
        // column and type
        strSQL.append("( ");
        // ID
        strSQL.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // Date
        strSQL.append(COLUMN_DATE).append("  LONG, ");
        // ScanCount
        strSQL.append(COLUMN_SCAN_COUNT).append("  INTEGER, ");
        // KillCount
        strSQL.append(COLUMN_KILL_COUNT).append(" INTEGER ");
        // table end
        strSQL.append(")");

        return strSQL;
    }

    /**
     * Build update sql
     */
    public static StringBuilder buildUpdateSQL() {
        // An empty builder means there is no upgrade statement for this table.
        StringBuilder strSQL = new StringBuilder();
        return strSQL;
    }
}
