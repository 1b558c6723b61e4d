/*
 * Power-of-two helpers: a bitwise test, and a loop that finds the exponent and returns 0 for
 * non-powers.
 */
package com.module.base.util;

public class NumberUtils {

	/**
	 * 判断PTP数是否是2的幂级数
	 * @param num 
	 * @return true 或 false
	 */
	public static boolean is2Power(int num) {
		
		return (num > 0 && ((num - 1 | num) == num * 2 - 1));
	}

	public static int get2Power(int num) {
		
		int i=0;
		if (is2Power(num)) {
			
			while (Math.pow(2, i) != num) {
				i++;
			}
			return i;
		}
		
		return i;
	}
}
