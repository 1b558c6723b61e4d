package com.galnovex.uap.emm.http;

/**
 * MA服务器设置（同 um.service.SettingInfo）
 */
public class SettingInfo extends com.galnovex.uap.um.service.SettingInfo {
}
