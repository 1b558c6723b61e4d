package com.galnovex.emm.hgclient.switchactivities;

import com.draveto.summer.StartSummerActivity;

/**
 * 从消息打开的 web 应用(extra app、AndroidFilePath)；不进 TaskManager 的任务栏
 */
public class OpenSummerActivity extends StartSummerActivity {
}
