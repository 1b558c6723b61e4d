package com.galnovex.uap.um.network;

import java.util.Map;

/**
 * UMServerProxy 的请求：地址、方式、参数(GET)与post数据
 */
public class UMHttpRequest {
	private final String mUrl;
	private final UMServerProxy.HttpMethod mMethod;
	private final Map<String, String> mParams;
	private final String mPostdata;

	public UMHttpRequest(String url, UMServerProxy.HttpMethod method, Map<String, String> params, String postdata) {
		mUrl = url;
		mMethod = method;
		mParams = params;
		mPostdata = postdata;
	}

	public String getUrl() {
		return mUrl;
	}

	public UMServerProxy.HttpMethod getMethodString() {
		return mMethod;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	public String getPostdata() {
		return mPostdata;
	}
}
