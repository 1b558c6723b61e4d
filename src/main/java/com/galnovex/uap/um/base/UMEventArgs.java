package com.galnovex.uap.um.base;

import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.RTHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务与事件的参数，键保持原有大小写
 */
public class UMEventArgs {

	private UMActivity mActivity = null;

	private final LinkedHashMap<String, Object> mValues = new LinkedHashMap<String, Object>();

	public UMEventArgs(UMActivity ctx) {
		mActivity = ctx;
	}

	public UMEventArgs(UMActivity ctx, String... kv) {
		this(ctx);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(kv[i], kv[i + 1]);
		}
	}

	public static UMEventArgs obtain(UMActivity ctx) {
		return new UMEventArgs(ctx);
	}

	public UMActivity getUMActivity() {
		return mActivity;
	}

	public void setUMActivity(UMActivity ctx) {
		mActivity = ctx;
	}

	public Object get(String key) {
		Object v = mValues.get(key);
		return v == JSONObject.NULL ? null : v;
	}

	public Object getValue(String key) {
		return get(key);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		Object v = get(key);
		return v == null ? def : v.toString();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		return (int) getLong(key, def);
	}

	public long getLong(String key, long def) {
		Object v = get(key);
		if (v instanceof Number)
			return ((Number) v).longValue();
		try {
			return v == null ? def : (long) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean getBoolean(String key, boolean def) {
		Object v = get(key);
		if (v instanceof Boolean)
			return (Boolean) v;
		return v == null ? def : Boolean.parseBoolean(v.toString().trim());
	}

	public JSONObject getJSONObject(String key) {
		Object v = get(key);
		if (v == null || v instanceof JSONObject)
			return (JSONObject) v;
		try {
			return new JSONObject(v.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONArray getJSONArray(String key) {
		Object v = get(key);
		if (v == null || v instanceof JSONArray)
			return (JSONArray) v;
		try {
			return new JSONArray(v.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	public UMEventArgs put(String key, Object value) {
		mValues.put(key, value);
		return this;
	}

	public UMEventArgs put(UMEventArgs args) {
		if (args != null)
			mValues.putAll(args.mValues);
		return this;
	}

	public Object remove(String key) {
		return mValues.remove(key);
	}

	public String popString(String key, String def) {
		String v = getString(key, def);
		remove(key);
		return v;
	}

	public boolean popBoolean(String key, boolean def) {
		boolean v = getBoolean(key, def);
		remove(key);
		return v;
	}

	public boolean containkey(String key) {
		return mValues.containsKey(key);
	}

	/**
	 * 缺少必需的参数时回调错误并中止服务
	 */
	public void check(String key) {
		if (!containkey(key)) {
			String msg = "缺少参数 - " + key;
			put("status", "error");
			put("statuscode", msg);
			RTHelper.execCallBack(this);
			throw new IllegalArgumentException(msg);
		}
	}

	public Set<String> keySet() {
		return mValues.keySet();
	}

	public int size() {
		return mValues.size();
	}

	/**
	 * 只含JSON值的参数，回调对象等运行时对象不在其中
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		for (String k : mValues.keySet()) {
			Object v = mValues.get(k);
			if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof JSONObject
					|| v instanceof JSONArray) {
				try {
					json.put(k, v);
				} catch (JSONException e) {
					// NaN等无效数字不输出
				}
			}
		}
		return json;
	}

	public void loadParameterFromJSONObject(JSONObject json) {
		if (json == null)
			return;
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String k = it.next();
			put(k, json.opt(k));
		}
	}

	/** 形如 {k=v, k2=v2}，UMDevice 保存后按此格式读回 */
	@Override
	public String toString() {
		return mValues.toString();
	}
}
