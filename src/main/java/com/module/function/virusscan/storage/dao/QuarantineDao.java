/*
 * Maps QuarantineModel objects to and from QuarantineTable rows for the SQLite storage base class.
 */
package com.module.function.virusscan.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.module.function.virusscan.storage.model.QuarantineModel;
import com.module.sqlite.storage.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class QuarantineDao extends BaseDao<QuarantineModel>{

	public QuarantineDao() {
		super("ID ASC ", "QuarantineTable", "Virus", "ID");
	}
	@Override
	public ContentValues getValues(QuarantineModel t, ContentValues values) {
		// Base values are filled first. The model's fields are added only for a non-null model;
		// otherwise an error is logged and the base values alone are returned.
		ContentValues result = super.getValues(t, values);
		if(t != null) {
			result.put("Date", t.date);
			result.put("Name", t.name);
			result.put("Quarantine", t.quarantine);
			result.put("Virus", t.virus);
		} else {
			Log.e("BaseDao","QuarantineInfo is null");
		}
		return result;
	}

	@Override
	public String[] getColumns() {
		return new String[] {"ID", "Name", "Date",
				"Virus",
				"Quarantine"
		};
	}

	@Override
	public List<QuarantineModel> getDatas(Cursor cursor) {
		List<QuarantineModel> ret = new ArrayList<QuarantineModel>();
		// Reads columns by position, so it assumes the cursor follows the getColumns order: ID,
		// Name, Date, Virus, Quarantine. An empty cursor yields an empty list.
		while(cursor.moveToNext()) {
			QuarantineModel item = new QuarantineModel();
			item.id = cursor.getLong(0);
			item.name =cursor.getString(1);
			item.date = cursor.getLong(2);
			item.virus = cursor.getString(3);
			item.quarantine = cursor.getString(4);
			ret.add(item);
		}
		return ret;
	}
}
