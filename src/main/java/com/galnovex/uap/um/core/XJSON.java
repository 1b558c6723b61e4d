package com.galnovex.uap.um.core;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上下文：按路径(a.b[0].c)读写的JSONObject
 */
public class XJSON extends JSONObject implements IUMContextAccessor {

	public XJSON() {
	}

	public XJSON(JSONObject json) {
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String k = it.next();
			try {
				put(k, json.get(k));
			} catch (JSONException e) {
				// 键来自json本身，不会出现
			}
		}
	}

	public XJSON(String json) throws JSONException {
		super(json);
	}

	@Override
	public XJSON getUMContext() {
		return this;
	}

	/**
	 * 路径对应的值，不存在时为null
	 */
	@Override
	public Object getValue(String path) throws JSONException {
		Object cur = this;
		for (String name : path.split("\\.")) {
			int p = name.indexOf('[');
			String key = p < 0 ? name : name.substring(0, p);
			if (key.length() > 0) {
				if (!(cur instanceof JSONObject))
					return null;
				cur = ((JSONObject) cur).opt(key);
			}
			while (p >= 0) {
				int e = name.indexOf(']', p);
				if (!(cur instanceof JSONArray))
					return null;
				cur = ((JSONArray) cur).opt(Integer.parseInt(name.substring(p + 1, e).trim()));
				p = name.indexOf('[', e);
			}
			if (cur == null || cur == JSONObject.NULL)
				return null;
		}
		return cur;
	}

	/**
	 * 按路径赋值，缺少的中间节点自动创建
	 */
	@Override
	public void setValue(String path, Object value) {
		try {
			String[] names = path.split("\\.");
			Object cur = this;
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				boolean last = i == names.length - 1;
				int p = name.indexOf('[');
				String key = p < 0 ? name : name.substring(0, p);
				if (key.length() > 0) {
					JSONObject o = (JSONObject) cur;
					if (last && p < 0) {
						o.put(key, value);
						return;
					}
					Object next = o.opt(key);
					if (next == null || next == JSONObject.NULL) {
						next = p < 0 ? new JSONObject() : new JSONArray();
						o.put(key, next);
					}
					cur = next;
				}
				while (p >= 0) {
					int e = name.indexOf(']', p);
					int idx = Integer.parseInt(name.substring(p + 1, e).trim());
					p = name.indexOf('[', e);
					JSONArray a = (JSONArray) cur;
					if (last && p < 0) {
						a.put(idx, value);
						return;
					}
					Object next = a.opt(idx);
					if (next == null || next == JSONObject.NULL) {
						next = p < 0 ? new JSONObject() : new JSONArray();
						a.put(idx, next);
					}
					cur = next;
				}
			}
		} catch (Exception e) {
			throw new Error("无效的数据路径 - " + path, e);
		}
	}

	@Override
	public String getString(String path) {
		try {
			Object v = getValue(path);
			return v == null ? "" : v.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public JSONObject getJSONObject(String path) throws JSONException {
		Object v = getValue(path);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	@Override
	public JSONArray getJSONArray(String path) {
		try {
			Object v = getValue(path);
			return v instanceof JSONArray ? (JSONArray) v : null;
		} catch (JSONException e) {
			return null;
		}
	}
}
