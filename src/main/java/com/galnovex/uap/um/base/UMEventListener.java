package com.galnovex.uap.um.base;

/**
 * 接受事件监听的控件
 */
public interface UMEventListener {
	public void setEvent(String eventName, OnEventListener l);
}
