package com.draveto.summer;

import com.draveto.summer.core2.SuperSummerActivity;

/**
 * web 应用的界面：页面在 extra AndroidFilePath 的目录下(缺省 file:///android_asset/www/)，首页 index.html
 */
public class StartSummerActivity extends SuperSummerActivity {
}
