package com.galnovex.uap.emm.http;

import org.json.JSONObject;

/**
 * 异步回调接口
 * 
 */
public interface ServiceCallback {
	/**
	 * 异步调用回调函数
	 * 
	 * @param data
	 */
	public void execute(JSONObject data);

	/**
	 * 错误处理
	 * 
	 * @param code
	 */
	public void error(String code, String msg);
}
