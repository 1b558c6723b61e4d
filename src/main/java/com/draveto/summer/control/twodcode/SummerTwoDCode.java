package com.draveto.summer.control.twodcode;

import com.galnovex.uap.um.control.UMTwoDCodeActivity;

/**
 * 扫描二维码，同 UMTwoDCodeActivity(同样的 extras，结果 extra "code")
 */
public class SummerTwoDCode extends UMTwoDCodeActivity {
}
