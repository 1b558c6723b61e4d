package com.galnovex.uap.um.core.nativeweb;

/**
 * NativeWeb工程中的一个页面：controller脚本与DSL的地址
 */
public class NativeWebViewDefine {
	private final String mController;
	private final String mDsl;

	public NativeWebViewDefine(String controller, String dsl) {
		mController = controller;
		mDsl = dsl;
	}

	public String getController() {
		return mController;
	}

	public String getDsl() {
		return mDsl;
	}
}
