package com.galnovex.uap.um.common;

/**
 * 以{0}、{1}…为占位符的格式化
 */
public class StringFormat {

	public static String format(String pattern, Object... args) {
		String rs = pattern;
		for (int i = 0; i < args.length; i++) {
			rs = rs.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return rs;
	}
}
