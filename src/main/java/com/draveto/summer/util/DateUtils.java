package com.draveto.summer.util;

/**
 * 日期，同 com.galnovex.emm.util.DateUtils
 *
 */
public class DateUtils extends com.galnovex.emm.util.DateUtils {
}
