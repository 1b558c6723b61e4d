package com.galnovex.uap.um.core;

import org.json.JSONException;

/**
 * 数据上下文的访问接口，路径形如 a.b[0].c
 */
public interface IUMContextAccessor {
	public XJSON getUMContext();

	public Object getValue(String path) throws JSONException;

	public void setValue(String path, Object value);
}
