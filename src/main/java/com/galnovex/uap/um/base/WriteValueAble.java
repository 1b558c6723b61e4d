package com.galnovex.uap.um.base;

/**
 * 由选择框(日期、时间)写回选中值的控件
 */
public interface WriteValueAble {
	public void writeValue(String value);
}
