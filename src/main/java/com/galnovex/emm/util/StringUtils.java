package com.galnovex.emm.util;

/**
 * 输入校验
 *
 */
public class StringUtils {

	/** 8~10 位数字与字母组合的密码 */
	public static boolean isPwd(String str) {
		return str != null && str.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,10}$");
	}

	/** 11 位手机号 */
	public static boolean isPhone(String str) {
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	/** 姓名只能包含汉字或英文 */
	public static boolean isName(String str) {
		return str != null && str.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$");
	}

	/** 15 位或 18 位身份证号 */
	public static boolean isIDCard(String str) {
		return str != null && str.matches("^\\d{15}$|^\\d{17}[\\dXx]$");
	}

	/** 只含数字或字母 */
	public static boolean isnumORChar(String str) {
		return str != null && str.matches("^[0-9A-Za-z]+$");
	}
}
