/*
 * Maps VirusScanLogModel scan summaries (date, kill count, scan count) to and from
 * VirusScanLogTable rows.
 */
package com.module.function.virusscan.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.module.function.virusscan.storage.model.VirusScanLogModel;
import com.module.sqlite.storage.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class VirusScanLogDao extends BaseDao<VirusScanLogModel>{

	public VirusScanLogDao() {
		super("ID ASC ", "VirusScanLogTable", "ScanCount", "ID");
	}
	@Override
	public ContentValues getValues(VirusScanLogModel virusInfo, ContentValues values) {
		// Model fields are added on top of the base values only for a non-null model. A null model
		// logs an error and returns the base values alone.
		ContentValues result = super.getValues(virusInfo, values);
		if(virusInfo != null) {
			result.put("Date", virusInfo.date);
			result.put("KillCount", virusInfo.killCount);
			result.put("ScanCount", virusInfo.scanCount);
		} else {
			Log.e("BaseDao","VirusScanInfo is null");
		}
		return result;
	}

	@Override
	public String[] getColumns() {
		return new String[] {"ID", "Date",
				"KillCount",
				"ScanCount"
				};
	}

	@Override
	public List<VirusScanLogModel> getDatas(Cursor cursor) {
		List<VirusScanLogModel> ret = new ArrayList<VirusScanLogModel>();
		// Positional reads assume the getColumns order ID, Date, KillCount, ScanCount, and an
		// empty cursor gives an empty list.
		while(cursor.moveToNext()) {
			VirusScanLogModel item = new VirusScanLogModel();
			item.id = cursor.getLong(0);
			item.date =cursor.getLong(1);
			item.killCount = cursor.getInt(2);
			item.scanCount = cursor.getInt(3);
			ret.add(item);
		}
		return ret;
	}
}
