package com.galnovex.emm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期
 *
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间，形如 2017-01-01 08:00:00
	 */
	public static String getStringDate() {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
	}

	/**
	 * 显示用的时间：详细时为 年-月-日 时:分，否则当天只显示 时:分，其他日子显示 月-日
	 */
	public static String getStandardTime(String date, boolean detail) {
		try {
			Date d = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date);
			if (detail) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
			}
			boolean today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(d)
					.equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
			return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.CHINA).format(d);
		} catch (ParseException | NullPointerException e) {
			return date;
		}
	}
}
