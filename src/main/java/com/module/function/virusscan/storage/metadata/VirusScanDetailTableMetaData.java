/*
 * Names the scan detail table and its columns, and builds the SQLite statement that creates it.
 * Each row records one finding: a virus name, the file path, numeric type and state codes, and a
 * parent id. The columns match the fields that the VirusScanDetailModel constructor fills.
 */
package com.module.function.virusscan.storage.metadata;

import android.provider.BaseColumns;

public class VirusScanDetailTableMetaData implements BaseColumns {

    /**
     * Table name
     */
    public static final String TABLE_NAME = "VirusScanDetailsLogTable";

    public static final String COLUMN_ID = "ID";

    public static final String COLUMN_VIRUS = "Virus";

    public static final String COLUMN_FILEPATH = "FilePath";

    public static final String COLUMN_VIRUSTYPE = "VirusType";

    public static final String COLUMN_VIRUSTATE = "VirusState";

    public static final String COLUMN_PARENTID = "ParentId";

    /**
     * Build create sql
     */
    public static StringBuilder buildCreateSQL() {
        // IF NOT EXISTS makes the create statement safe to repeat on every database open.
        StringBuilder strSQL = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // table name
        strSQL.append(TABLE_NAME);
        strSQL.append(" ");
        // column and type
        strSQL.append("( ");
        // ID
        strSQL.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // Virus
        strSQL.append(COLUMN_VIRUS).append("  TEXT, ");
        // FilePath
        strSQL.append(COLUMN_FILEPATH).append("  TEXT, ");
        // VirusType
        strSQL.append(COLUMN_VIRUSTYPE).append("  INTEGER, ");
        // VirusState
        strSQL.append(COLUMN_VIRUSTATE).append("  INTEGER, ");
        // ParentId
        strSQL.append(COLUMN_PARENTID).append(" INTEGER ");
        // table end
        strSQL.append(")");

        return strSQL;
    }

    /**
     * Build update sql
     */
    public static StringBuilder buildUpdateSQL() {
        // Returns null rather than an empty builder, so a caller that appends to or reads the
        // result gets a NullPointerException.
        return null;
    }
}
