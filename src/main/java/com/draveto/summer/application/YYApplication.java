package com.draveto.summer.application;

/**
 * 应用的全局缓存：即 com.galnovex.emm.core.YYApplication 的缓存(如 TaskManager 读的 "user")
 */
public class YYApplication {

	private static final YYApplication sInstance = new YYApplication();

	public static YYApplication getInstance() {
		return sInstance;
	}

	public String getValue(String key) {
		return com.galnovex.emm.core.YYApplication.getInstance().getValue(key);
	}

	public void setValue(String key, String value) {
		com.galnovex.emm.core.YYApplication.getInstance().setValue(key, value);
	}
}
