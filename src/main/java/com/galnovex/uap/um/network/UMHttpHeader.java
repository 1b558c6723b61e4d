package com.galnovex.uap.um.network;

import java.util.Map;

/**
 * UMServerProxy 请求的头
 */
public class UMHttpHeader {
	private final Map<String, String> mParams;

	public UMHttpHeader(Map<String, String> params) {
		mParams = params;
	}

	public Map<String, String> getParams() {
		return mParams;
	}
}
