package com.galnovex.uap.um.base;

/**
 * 属性驱动的原生控件：属性与事件由控件自己处理(ThirdControl.createControl、DSL的MOV/EVT直接交给它)
 */
public interface UMThirdControl {
	public void init();

	public void setup();

	public void setProperty(String name, String value);

	public void setProperty(UMAttributeSet params);

	public String getProperty(String name);

	/** 全部属性(JSON) */
	public String getAllProperty();

	public void setEvent(String eventName, OnEventListener l);
}
