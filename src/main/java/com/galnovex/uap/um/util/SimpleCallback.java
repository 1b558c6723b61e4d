package com.galnovex.uap.um.util;

/**
 * 简单回调：what 为1表示成功，-1表示失败
 */
public interface SimpleCallback {
	public void callback(int what, Object value);
}
