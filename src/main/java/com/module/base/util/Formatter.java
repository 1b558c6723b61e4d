/*
 * Static display helpers: one turns a byte count into a short K, M or G label, and one rounds a
 * float half-up to a given number of decimals.
 */
package com.module.base.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Formatter {

	
	/**
	 * 返回文件格式化的尺寸
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
	
		
		DecimalFormat df = new DecimalFormat("#");
		DecimalFormat df2 = new DecimalFormat("#.#");
		DecimalFormat df3 = new DecimalFormat("#.#");
		String back_str = " 0 K";
		// The G test comes before the M test because every G-sized value would also pass the M
		// test; e.g. 3145728 gives 3M and 1610612736 gives 1.5G.
		if (size < 1024) {
			back_str = String.valueOf(String.valueOf(size)) + "kb";
		} else if (size / 1024 < 1024) { 	
			//太小的时候取整数
			java.lang.Double back_double = new java.lang.Double(
					((double) ((double) size) / 1024));
			back_str = String.valueOf(df.format(back_double)) + "K";
		} else if ((size / 1024) / 1024 >= 1024) {
			//太大的时候取小数点后一位
			java.lang.Double back_double = new java.lang.Double(
					(((double) size) / 1024) / 1024 / 1024);
			back_str = String.valueOf(df3.format(back_double)) + "G";
		} else if ((size / 1024) >= 1024) {
			//取小数点后一位 
			java.lang.Double back_double = new java.lang.Double(
					((double) (((double) size) / 1024) / 1024));
			back_str = String.valueOf(df2.format(back_double)) + "M";
		}
		return back_str;
	}	
	
	/**
	 * 获取小数点后固定位数的浮点数
	 * @param value
	 * @param place  小数点后位数
	 * @return
	 */
	public static float getRuleFloat(float value, int place) {
		
		float fvalue = value;
		// new BigDecimal(float) keeps the exact binary value, so 2.675f, which is slightly below
		// 2.675, rounds to 2.67 at place 2.
		BigDecimal bd = new BigDecimal(fvalue); 
        bd = bd.setScale(place,BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}
}
