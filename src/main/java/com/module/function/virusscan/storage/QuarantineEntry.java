/*
 * Stores quarantined-file records in QuarantineTable, creating the table from
 * QuarantineTableMetaData and mapping rows to and from QuarantineModel through one shared
 * QuarantineDao.
 */
package com.module.function.virusscan.storage;

import android.database.sqlite.SQLiteDatabase;

import com.module.base.storage.IDataProvider;
import com.module.function.virusscan.storage.dao.QuarantineDao;
import com.module.function.virusscan.storage.metadata.QuarantineTableMetaData;
import com.module.function.virusscan.storage.model.QuarantineModel;
import com.module.sqlite.storage.SQLiteStorageEntry;

import java.util.List;

public class QuarantineEntry extends SQLiteStorageEntry {

    private QuarantineDao mQuarantineDao = new QuarantineDao();

    public QuarantineEntry(String name, IDataProvider provider) throws Exception {
        super(name, provider);
    }

    @Override
    protected String createTableSQL() {
        return QuarantineTableMetaData.buildCreateSQL().toString();
    }

    /**
     * Empty, so no data migration is done here.
     */
    @Override
    protected void updateTableData(SQLiteDatabase db) {
    }

    public List<QuarantineModel> getQuarantineDatas() {
        // Null selection, arguments, grouping and ordering mean every row is fetched, with no sort
        // given here.
        return getDatas(mQuarantineDao, null, null, null, null, null, false);
    }

    public long saveQuarantine(QuarantineModel model) {
        return insertTData(mQuarantineDao, new QuarantineModel[] {model});
    }

    /**
     * Deletes rows by the ID column for each given ID and returns the count reported by the base
     * delete.
     */
    public int deleteQuarantine(long... itemId) {
        return delete("QuarantineTable", "ID", itemId);
    }
}
