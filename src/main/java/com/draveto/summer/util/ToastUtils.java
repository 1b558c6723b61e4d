package com.draveto.summer.util;

/**
 * 提示，同 com.galnovex.emm.util.ToastUtils
 *
 */
public class ToastUtils extends com.galnovex.emm.util.ToastUtils {
}
