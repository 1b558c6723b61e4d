/*
 * Persists one summary row per scan (date, kill count and scan count) in VirusScanLogTable. It can
 * also join those rows with the detail table to list each recorded file with the date of its scan.
 */
package com.module.function.virusscan.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.module.base.storage.IDataProvider;
import com.module.function.virusscan.storage.dao.VirusScanLogDao;
import com.module.function.virusscan.storage.metadata.VirusScanLogTableMetaData;
import com.module.function.virusscan.storage.model.VirusScanLogModel;
import com.module.sqlite.storage.SQLiteStorageEntry;

import java.util.List;

public class VirusScanLogEntry extends SQLiteStorageEntry {

    private VirusScanLogDao mVirusLogDao = new VirusScanLogDao();

    public VirusScanLogEntry(String name, IDataProvider provider) throws Exception {
        super(name, provider);
    }

    @Override
    protected String createTableSQL() {
        return VirusScanLogTableMetaData.buildCreateSQL().toString();
    }

    @Override
    protected void updateTableData(SQLiteDatabase db) {
    }

    /**
     * Sorted by Date descending, so the newest scan comes first.
     */
    public List<VirusScanLogModel> getVirusLogDatas() {
        return getDatas(mVirusLogDao, null, null, null, null,
                "Date DESC", false);
    }

    public int deleteVirusLog(long... itemId) {
        return delete("VirusScanLogTable",
                "ID", itemId);
    }

    public long saveVirusLog(VirusScanLogModel model) {
        return insertTData(mVirusLogDao, new VirusScanLogModel[] {model});
    }
    
    /**
     * Runs a raw join that matches each log row's ID to the detail rows' ParentId. Returns null if
     * the query throws, and the caller owns the returned cursor and must close it.
     */
    public Cursor getVirusDataArray() {
    	Cursor cursor = null;
    	try {
	    	// The aliases name the cursor columns Date, FilePath, Virus, VirusType and VirusState.
	    	// This path skips the DAO, so FilePath and Virus keep any bracketed suffix.
	    	String sql = "select a.Date as Date," +
	                "b.FilePath as FilePath," +
	                "b.Virus as Virus," +
	                "b.VirusType as VirusType," +
	                " b.VirusState as VirusState" +
	                " from VirusScanLogTable a, VirusScanDetailsLogTable b" +
	                " where a.ID == ParentId ";
	    	
    		cursor = mDataProvider.rawQuery(sql,null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return cursor;
    }
}
