package com.galnovex.uap.um.base;

/**
 * 按钮组的选择方式：单选，或各按钮独立开关
 */
public enum UMButtonGroupStyle {
	SINGLE, MULTIPLE
}
