/*
 * Persists per-file scan results in VirusScanDetailsLogTable, each row linked to a scan-log row
 * through ParentId. Reads, inserts and updates go through one VirusScanDetailDao, which packs the
 * APK label and localized virus name into the stored strings and unpacks them again. Deletes
 * address the table by ID or by ParentId.
 */
package com.module.function.virusscan.storage;

import android.database.sqlite.SQLiteDatabase;

import com.module.base.storage.IDataProvider;
import com.module.function.virusscan.storage.dao.VirusScanDetailDao;
import com.module.function.virusscan.storage.metadata.VirusScanDetailTableMetaData;
import com.module.function.virusscan.storage.model.VirusScanDetailModel;
import com.module.sqlite.storage.SQLiteStorageEntry;

import java.util.List;

public class VirusScanDetailEntry extends SQLiteStorageEntry {

    private VirusScanDetailDao mVirusDetailDao = new VirusScanDetailDao();

    public VirusScanDetailEntry(String name, IDataProvider provider) throws Exception {
        super(name, provider);
    }

    @Override
    protected String createTableSQL() {
        return VirusScanDetailTableMetaData.buildCreateSQL().toString();
    }

    @Override
    protected void updateTableData(SQLiteDatabase db) {
    }

    public List<VirusScanDetailModel> getVirusDetailDatas() {
        return getDatas(mVirusDetailDao, null, null, null, null, null, false);
    }

    /**
     * Binds the parent ID as a string argument to the ParentId=? clause, so only the details of
     * one scan log come back.
     */
    public List<VirusScanDetailModel> getVirusDetailDatasByParentId(int parentId) {
        return getDatas(mVirusDetailDao, "ParentId=? ",
                new String[] {
                    Integer.toString(parentId)
                }, null, null, null, false);
    }

    /**
     * Inserts all the given models in one call; the DAO rewrites their filePath and virus fields
     * while building the values and restores them afterwards.
     */
    public long saveVirusDetail(VirusScanDetailModel... model) {
        return insertTData(mVirusDetailDao, model);
    }

    public int deleteVirusDetail(long... itemId) {
        return delete("VirusScanDetailsLogTable", "ID",
                itemId);
    }

    /**
     * Removes every detail row of one scan log; the int parent ID is widened to a long for the
     * base delete.
     */
    public int deleteVirusDetailByParentId(int itemId) {
        return delete("VirusScanDetailsLogTable",
                "ParentId", itemId);
    }

    public int updateVirusDetails(VirusScanDetailModel... models) {
        return updateTData(mVirusDetailDao, models);
    }

    public int updateVirusDetail(VirusScanDetailModel model) {
        return updateTData(mVirusDetailDao, new VirusScanDetailModel[] {model});
    }
}
