package com.galnovex.uap.um.util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UMJSONParserUtils {

	/** JSON对象转为 字段名 -> 值 */
	public static HashMap<String, String> umGetMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jo = new JSONObject(json);
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				String k = it.next();
				map.put(k, jo.optString(k));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
