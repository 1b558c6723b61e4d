/*
 * Common contract for table access: writes from row objects or ContentValues, deletes by where
 * clause, and queries, with each boolean telling whether any row was affected.
 */
package com.galnovex.emm.fragments.appstore.database;

import android.content.ContentValues;

import java.util.List;

public interface AbsDatabaseDao {
	boolean insert(BaseData baseData);
	boolean update(BaseData baseData,String name,String[] args);
	boolean update(ContentValues contentValues,String name,String[] args);
	boolean delete(String name,String[] args);
	boolean deleteAll();
	List<?>findAll();
	List<?>findByName(String selection, String[] selectionArgs,String order_by);
}
