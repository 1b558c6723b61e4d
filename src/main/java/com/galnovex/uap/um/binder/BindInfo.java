package com.galnovex.uap.um.binder;

/**
 * 绑定信息：原始的绑定字段与实际使用的路径
 */
public class BindInfo {
	private final String mOriginField;
	private String mBindField;

	public BindInfo(String field) {
		mOriginField = field;
		mBindField = field;
	}

	public String getOriginField() {
		return mOriginField;
	}

	public String getBindField() {
		return mBindField;
	}

	public void setBindField(String field) {
		mBindField = field;
	}
}
