package com.galnovex.uap.emm.http;

import java.util.Map;

/**
 * 连接助手：交给 um.service.HttpHelper 执行，回调为本包的 HttpCallback
 */
public class HttpHelper {

	public enum HttpMethod {
		GET, POST
	}

	private final com.galnovex.uap.um.service.HttpHelper mHelper = new com.galnovex.uap.um.service.HttpHelper();

	public void connect(String url, HttpMethod method, HttpCallback callback) throws Exception {
		connect(url, null, method, com.galnovex.uap.um.service.HttpHelper.SO_TIMEOUT, callback);
	}

	public String connect(String url, Map<String, String> params, HttpMethod method, int timeout,
			final HttpCallback callback) throws Exception {
		return mHelper.connect(url, params, com.galnovex.uap.um.service.HttpHelper.HttpMethod.valueOf(method.name()),
				timeout, callback == null ? null : new com.galnovex.uap.um.service.HttpCallback() {
					@Override
					public void execute(String response) {
						callback.execute(response);
					}
				});
	}
}
