/*
 * Turns each row a database Cursor yields into a JSONArray of JSONObjects keyed by lower-cased
 * column names, with every value read as a string.
 */
package com.galnovex.uap.um.sqlite;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQLiteHelper {

	protected static final String TAG = "com.galnovex.uap.um.sqlite.SQLiteHelper";

	/**
	 * 将cursor中的数据集封装成JSONArray返回
	 * @param cursor 数据库查询返回的结果集
	 * @return JSONArray  JSONARRAY
	 */
	public static JSONArray convertToJSONArray(Cursor cursor) {
		JSONArray jsonArray = null;
		JSONObject rowObj = null;
		String[] cols = cursor.getColumnNames();
		jsonArray = new JSONArray();
		int count = 0;
		// Iteration starts from the cursor's current position, and the cursor is left open for the
		// caller to close.
		while (cursor.moveToNext()) {
			rowObj = new JSONObject();
			for (int i = 0; i < cols.length; i++) {
				try {
					// Values follow the order of getColumnNames, and if two names match after
					// lower-casing, the later column's value is kept.
					rowObj.put(cols[i].toLowerCase(), cursor.getString(i));
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
			try {
				jsonArray.put(count, rowObj);
				count++;
			} catch (JSONException e) {
				Log.w(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return jsonArray;
	}

}
