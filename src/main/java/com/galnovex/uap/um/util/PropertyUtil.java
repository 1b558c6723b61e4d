package com.galnovex.uap.um.util;

import java.lang.reflect.Field;

/**
 * 按名称设置对象(含父类中声明的)字段的值
 */
public class PropertyUtil {

	/** 找不到字段时返回false */
	public static boolean setFieldValue(Object target, String name, Object value) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(target, value);
				return true;
			} catch (NoSuchFieldException e) {
				// 在父类中找
			} catch (IllegalAccessException e) {
				return false;
			}
		}
		return false;
	}
}
