package com.galnovex.uap.um.core;

/**
 * 数据上下文中数组的游标
 */
public interface ICursor {
	public String getArrayPath();

	/** 当前行的路径 */
	public String getPath();

	public int getCurrentIndex();

	public void setCurrentIndex(int index);

	public void next();

	public void prev();
}
